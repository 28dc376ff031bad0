/*
 * Second page of the allowance application, where photos are attached for ten document categories.
 * Each category has a container, ll_0 to ll_9, that holds its own PickPhotoFragment, plus a pair
 * of up/down icons that hide or show that container. The AllowanceApply carried over in the intent
 * extra "allowanceApply" is completed on next with each fragment's selected photos as a JSON
 * string, then forwarded to SuccessApplyActivity. When the activity is recreated, initView looks
 * each fragment up by container first, so fragments are reattached rather than duplicated.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.calrorio.json.JsonSerializer;
import com.github.library.pickphoto.PickPhotoFragment;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.AllowanceApply;

public class AllowanceApplyFileActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_file);
        initHead();
        initView();
        // Read after initView, which works because only onClick uses the object; the null check
        // covers getIntent only, and the next case in onClick expects allowanceApply to be set.
        if (getIntent() != null)
            allowanceApply = (AllowanceApply) getIntent().getSerializableExtra("allowanceApply");
    }

    @Override
    protected void initHead() {
        getCenterTextView().setText("低保户申请");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        // The fields start null on every new instance, so each onCreate takes the fragment
        // restored in each container or builds a fresh one, all with the same newInstance arguments.
        if (applyPhotoFrag == null) applyPhotoFrag = restoredOrNew(R.id.ll_0);
        if (cardPhotoFrag == null) cardPhotoFrag = restoredOrNew(R.id.ll_1);
        if (housePhotoFrag == null) housePhotoFrag = restoredOrNew(R.id.ll_2);
        if (registerPhotoFrag == null) registerPhotoFrag = restoredOrNew(R.id.ll_3);
        if (deformityPhotoFrag == null) deformityPhotoFrag = restoredOrNew(R.id.ll_4);
        if (incomePhotoFrag == null) incomePhotoFrag = restoredOrNew(R.id.ll_5);
        if (savingsPhotoFrag == null) savingsPhotoFrag = restoredOrNew(R.id.ll_6);
        if (treatPhotoFrag == null) treatPhotoFrag = restoredOrNew(R.id.ll_7);
        if (promisePhotoFrag == null) promisePhotoFrag = restoredOrNew(R.id.ll_8);
        if (aboutPhotoFrag == null) aboutPhotoFrag = restoredOrNew(R.id.ll_9);
        // All ten additions go into one transaction that is committed once; the isAdded checks
        // skip fragments the manager already restored, because adding an already-added fragment
        // throws IllegalStateException.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!applyPhotoFrag.isAdded()) transaction.add(R.id.ll_0, applyPhotoFrag);
        if (!cardPhotoFrag.isAdded()) transaction.add(R.id.ll_1, cardPhotoFrag);
        if (!housePhotoFrag.isAdded()) transaction.add(R.id.ll_2, housePhotoFrag);
        if (!registerPhotoFrag.isAdded()) transaction.add(R.id.ll_3, registerPhotoFrag);
        if (!deformityPhotoFrag.isAdded()) transaction.add(R.id.ll_4, deformityPhotoFrag);
        if (!incomePhotoFrag.isAdded()) transaction.add(R.id.ll_5, incomePhotoFrag);
        if (!savingsPhotoFrag.isAdded()) transaction.add(R.id.ll_6, savingsPhotoFrag);
        if (!treatPhotoFrag.isAdded()) transaction.add(R.id.ll_7, treatPhotoFrag);
        if (!promisePhotoFrag.isAdded()) transaction.add(R.id.ll_8, promisePhotoFrag);
        if (!aboutPhotoFrag.isAdded()) transaction.add(R.id.ll_9, aboutPhotoFrag);
        // commit() is asynchronous, so the fragments attach after this method returns; the view
        // lookups below do not depend on them.
        transaction.commit();
        applyLabel = (TextView) findViewById(R.id.apply);
        up0Button = (ImageView) findViewById(R.id.up_0);
        down0Button = (ImageView) findViewById(R.id.down_0);
        cardLabel = (TextView) findViewById(R.id.card);
        up1Button = (ImageView) findViewById(R.id.up_1);
        down1Button = (ImageView) findViewById(R.id.down_1);
        fangLabel = (TextView) findViewById(R.id.fang);
        up2Button = (ImageView) findViewById(R.id.up_2);
        down2Button = (ImageView) findViewById(R.id.down_2);
        hukouLabel = (TextView) findViewById(R.id.hukou);
        up3Button = (ImageView) findViewById(R.id.up_3);
        down3Button = (ImageView) findViewById(R.id.down_3);
        disLabel = (TextView) findViewById(R.id.dis);
        up4Button = (ImageView) findViewById(R.id.up_4);
        down4Button = (ImageView) findViewById(R.id.down_4);
        workLabel = (TextView) findViewById(R.id.work);
        up5Button = (ImageView) findViewById(R.id.up_5);
        down5Button = (ImageView) findViewById(R.id.down_5);
        moneyLabel = (TextView) findViewById(R.id.money);
        up6Button = (ImageView) findViewById(R.id.up_6);
        down6Button = (ImageView) findViewById(R.id.down_6);
        payLabel = (TextView) findViewById(R.id.pay);
        up7Button = (ImageView) findViewById(R.id.up_7);
        down7Button = (ImageView) findViewById(R.id.down_7);
        promiseLabel = (TextView) findViewById(R.id.promise);
        up8Button = (ImageView) findViewById(R.id.up_8);
        down8Button = (ImageView) findViewById(R.id.down_8);
        otherLabel = (TextView) findViewById(R.id.other);
        up9Button = (ImageView) findViewById(R.id.up_9);
        down9Button = (ImageView) findViewById(R.id.down_9);
        nextButton = (Button) findViewById(R.id.next);

        // These are the same containers the fragments were added to, so hiding one hides its photo
        // picker along with it.
        sectionLayout0 = (LinearLayout) findViewById(R.id.ll_0);
        sectionLayout1 = (LinearLayout) findViewById(R.id.ll_1);
        sectionLayout2 = (LinearLayout) findViewById(R.id.ll_2);
        sectionLayout3 = (LinearLayout) findViewById(R.id.ll_3);
        sectionLayout4 = (LinearLayout) findViewById(R.id.ll_4);
        sectionLayout5 = (LinearLayout) findViewById(R.id.ll_5);
        sectionLayout6 = (LinearLayout) findViewById(R.id.ll_6);
        sectionLayout7 = (LinearLayout) findViewById(R.id.ll_7);
        sectionLayout8 = (LinearLayout) findViewById(R.id.ll_8);
        sectionLayout9 = (LinearLayout) findViewById(R.id.ll_9);

        // Every up and down icon routes to onClick, which maps each id to its container.
        up0Button.setOnClickListener(this);
        up1Button.setOnClickListener(this);
        up2Button.setOnClickListener(this);
        up3Button.setOnClickListener(this);
        up4Button.setOnClickListener(this);
        up5Button.setOnClickListener(this);
        up6Button.setOnClickListener(this);
        up7Button.setOnClickListener(this);
        up8Button.setOnClickListener(this);
        up9Button.setOnClickListener(this);

        down0Button.setOnClickListener(this);
        down1Button.setOnClickListener(this);
        down2Button.setOnClickListener(this);
        down3Button.setOnClickListener(this);
        down4Button.setOnClickListener(this);
        down5Button.setOnClickListener(this);
        down6Button.setOnClickListener(this);
        down7Button.setOnClickListener(this);
        down8Button.setOnClickListener(this);
        down9Button.setOnClickListener(this);

        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // up_N collapses container N and down_N expands it; tapping up_3, for example, hides ll_3
        // and the picker inside it. Only visibility changes, so photos already picked in a hidden
        // section stay in its fragment and are still sent on next.
        switch (v.getId()) {
            case R.id.up_0:
                sectionLayout0.setVisibility(View.GONE);
                break;
            case R.id.up_1:
                sectionLayout1.setVisibility(View.GONE);
                break;
            case R.id.up_2:
                sectionLayout2.setVisibility(View.GONE);
                break;
            case R.id.up_3:
                sectionLayout3.setVisibility(View.GONE);
                break;
            case R.id.up_4:
                sectionLayout4.setVisibility(View.GONE);
                break;
            case R.id.up_5:
                sectionLayout5.setVisibility(View.GONE);
                break;
            case R.id.up_6:
                sectionLayout6.setVisibility(View.GONE);
                break;
            case R.id.up_7:
                sectionLayout7.setVisibility(View.GONE);
                break;
            case R.id.up_8:
                sectionLayout8.setVisibility(View.GONE);
                break;
            case R.id.up_9:
                sectionLayout9.setVisibility(View.GONE);
                break;
            case R.id.down_0:
                sectionLayout0.setVisibility(View.VISIBLE);
                break;
            case R.id.down_1:
                sectionLayout1.setVisibility(View.VISIBLE);
                break;
            case R.id.down_2:
                sectionLayout2.setVisibility(View.VISIBLE);
                break;
            case R.id.down_3:
                sectionLayout3.setVisibility(View.VISIBLE);
                break;
            case R.id.down_4:
                sectionLayout4.setVisibility(View.VISIBLE);
                break;
            case R.id.down_5:
                sectionLayout5.setVisibility(View.VISIBLE);
                break;
            case R.id.down_6:
                sectionLayout6.setVisibility(View.VISIBLE);
                break;
            case R.id.down_7:
                sectionLayout7.setVisibility(View.VISIBLE);
                break;
            case R.id.down_8:
                sectionLayout8.setVisibility(View.VISIBLE);
                break;
            case R.id.down_9:
                sectionLayout9.setVisibility(View.VISIBLE);
                break;
            case R.id.next:
                Intent intent = new Intent(context, SuccessApplyActivity.class);
                // Each category is serialized on its own with the shared JsonSerializer instance
                // into its own string property, so the receiver gets ten separate JSON strings
                // rather than one combined list.
                allowanceApply.setApplyPic(JsonSerializer.getInstance().toJson(applyPhotoFrag.getSelectedPhotos()));
                allowanceApply.setCardPic(JsonSerializer.getInstance().toJson(cardPhotoFrag.getSelectedPhotos()));
                allowanceApply.setHousePic(JsonSerializer.getInstance().toJson(housePhotoFrag.getSelectedPhotos()));
                allowanceApply.setRegisterePic(JsonSerializer.getInstance().toJson(registerPhotoFrag.getSelectedPhotos()));
                allowanceApply.setDeformityPic(JsonSerializer.getInstance().toJson(deformityPhotoFrag.getSelectedPhotos()));
                allowanceApply.setIncomePic(JsonSerializer.getInstance().toJson(incomePhotoFrag.getSelectedPhotos()));
                allowanceApply.setSavingsPic(JsonSerializer.getInstance().toJson(savingsPhotoFrag.getSelectedPhotos()));
                allowanceApply.setTreatPic(JsonSerializer.getInstance().toJson(treatPhotoFrag.getSelectedPhotos()));
                allowanceApply.setPromisePic(JsonSerializer.getInstance().toJson(promisePhotoFrag.getSelectedPhotos()));
                allowanceApply.setAboutPic(JsonSerializer.getInstance().toJson(aboutPhotoFrag.getSelectedPhotos()));
                // The object now holds both the first page's text fields and the photo lists; this
                // screen starts the next one normally, not for a result, and is not finished here.
                intent.putExtra("allowanceApply", allowanceApply);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the fragment the FragmentManager already holds in containerId, as it does after the
     * activity is recreated, or else a new one from newInstance(4, 3).
     */
    private PickPhotoFragment restoredOrNew(int containerId) {
        PickPhotoFragment fragment = (PickPhotoFragment) getSupportFragmentManager().findFragmentById(containerId);
        return fragment != null ? fragment : PickPhotoFragment.newInstance(4, 3);
    }

    /**
     * One picker per category, in container order ll_0 to ll_9; assigned in initView and read when
     * next is pressed.
     */
    private PickPhotoFragment applyPhotoFrag;
    private PickPhotoFragment cardPhotoFrag;
    private PickPhotoFragment housePhotoFrag;
    private PickPhotoFragment registerPhotoFrag;
    private PickPhotoFragment deformityPhotoFrag;
    private PickPhotoFragment incomePhotoFrag;
    private PickPhotoFragment savingsPhotoFrag;
    private PickPhotoFragment treatPhotoFrag;
    private PickPhotoFragment promisePhotoFrag;
    private PickPhotoFragment aboutPhotoFrag;

    private TextView applyLabel;
    private ImageView up0Button;
    private ImageView down0Button;
    private TextView cardLabel;
    private ImageView up1Button;
    private ImageView down1Button;
    private TextView fangLabel;
    private ImageView up2Button;
    private ImageView down2Button;
    private TextView hukouLabel;
    private ImageView up3Button;
    private ImageView down3Button;
    private TextView disLabel;
    private ImageView up4Button;
    private ImageView down4Button;
    private TextView workLabel;
    private ImageView up5Button;
    private ImageView down5Button;
    private TextView moneyLabel;
    private ImageView up6Button;
    private ImageView down6Button;
    private TextView payLabel;
    private ImageView up7Button;
    private ImageView down7Button;
    private TextView promiseLabel;
    private ImageView up8Button;
    private ImageView down8Button;
    private TextView otherLabel;
    private ImageView up9Button;
    private ImageView down9Button;
    private Button nextButton;

    /**
     * Containers ll_0 to ll_9, the same views that host the pickers above, toggled by the up and
     * down icons.
     */
    private LinearLayout sectionLayout0;
    private LinearLayout sectionLayout1;
    private LinearLayout sectionLayout2;
    private LinearLayout sectionLayout3;
    private LinearLayout sectionLayout4;
    private LinearLayout sectionLayout5;
    private LinearLayout sectionLayout6;
    private LinearLayout sectionLayout7;
    private LinearLayout sectionLayout8;
    private LinearLayout sectionLayout9;

    /**
     * Brings the first page's answers in from the intent and carries the photo JSON on to the next
     * screen.
     */
    private AllowanceApply allowanceApply;
}
