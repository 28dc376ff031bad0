// Stands in for AndPermission (com.yanzhenjie.permission): checks the permissions with
// ContextCompat, asks for the missing ones through a headless support Fragment and answers the listener.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static Request with(Fragment fragment) {
        return new Request(fragment.getActivity());
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class Request {
        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            List<String> denied = denied(context, permissions);
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else if (context instanceof FragmentActivity) {
                RequestFragment fragment = new RequestFragment();
                fragment.request = this;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "permission-" + requestCode).commitAllowingStateLoss();
            } else {
                listener.onFailed(requestCode, denied);
            }
        }
    }

    /** Asks the system once it is attached and answers the request's listener. */
    public static class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, request.requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> denied = denied(getActivity(), request.permissions);
            if (denied.isEmpty()) {
                request.listener.onSucceed(request.requestCode, Arrays.asList(request.permissions));
            } else {
                request.listener.onFailed(request.requestCode, denied);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
