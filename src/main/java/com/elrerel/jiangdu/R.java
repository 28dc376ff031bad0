package com.elrerel.jiangdu;

public final class R {
    public static final class attr {
        public static final int spanCount = 0x7f010173;
        public static final int reverseLayout = 0x7f010174;
        public static final int stackFromEnd = 0x7f010175;
        public static final int layoutManager = 0x7f010172;
    }

    public static final class color {
        public static final int colorAccent = 0x7f0e0045;
        public static final int colorPrimary = 0x7f0e005b;
        public static final int colorPrimaryDark = 0x7f0e005c;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a00de;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0a00df;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0a00e0;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f10000d;
        public static final int check = 0x7f100005;
        public static final int check_level = 0x7f100006;
        public static final int second = 0x7f10001d;
        public static final int main = 0x7f10000f;
        public static final int report_list2 = 0x7f100017;
        public static final int level = 0x7f10000e;
        public static final int screen_line = 0x7f10001c;
    }

    public static final class string {
        public static final int app_name = 0x7f090075;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f010172, 0x7f010173,
            0x7f010174, 0x7f010175
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_android_descendantFocusability = 1;
    }
}
