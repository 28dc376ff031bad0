/*
 * Collects the first page of a subsistence-allowance application: name, ID number, cause,
 * category, phone, income, health, bank account, household type and reason. Four of these are text
 * views filled from fixed option lists through a picker, and the rest are typed. Pressing next
 * copies every field's current text into one AllowanceApply object and launches
 * AllowanceApplyFileActivity with it under request code 111. When that activity comes back with
 * RESULT_OK, this screen closes too.
 */
package com.elrerel.grid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorio.base.BaseActivity;
import com.bigkoo.pickerview.OptionsPickerView;
import com.elrerel.grid.R;
import com.elrerel.grid.bean.response.AllowanceApply;
import com.elrerel.grid.util.SpanUtils;

import java.util.Arrays;

public class AllowanceApplyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allowance_apply);
        initHead();
        initView();
    }
    @Override
    protected void initHead() {
        getCenterTextView().setText("低保户申请");
        getCenterTextView().setTextColor(Color.WHITE);
    }

    @Override
    protected void initView() {
        nameLabel = (TextView) findViewById(R.id.Name);
        nameText = (EditText) findViewById(R.id.NameText);
        idLabel = (TextView) findViewById(R.id.ID);
        idText = (EditText) findViewById(R.id.IDText);
        causeLabel = (TextView) findViewById(R.id.cause);
        causeText = (TextView) findViewById(R.id.causeText);
        applyTypeLabel = (TextView) findViewById(R.id.applyType);
        applyTypeText = (TextView) findViewById(R.id.applyTypeText);
        numLabel = (TextView) findViewById(R.id.num);
        numText = (EditText) findViewById(R.id.numText);
        moneyLabel = (TextView) findViewById(R.id.money);
        moneyText = (EditText) findViewById(R.id.moneyText);
        healthyLabel = (TextView) findViewById(R.id.healthy);
        healthyText = (TextView) findViewById(R.id.healthyText);
        bankLabel = (TextView) findViewById(R.id.bank);
        bankText = (EditText) findViewById(R.id.bankText);
        huxingLabel = (TextView) findViewById(R.id.huxing);
        huxingText = (TextView) findViewById(R.id.huxingText);
        reasonLabel = (TextView) findViewById(R.id.reason);
        reasonText = (EditText) findViewById(R.id.reasonText);
        nextButton = (Button) findViewById(R.id.next);


        // Six labels get a red leading asterisk marking them as required; the phone, income,
        // health and reason labels keep the text the layout gives them.
        nameLabel.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("姓名：").create());
        idLabel.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("居民身份证编号：").create());
        causeLabel.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("致贫原因：").create());
        applyTypeLabel.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("申请类别：").create());
        bankLabel.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("银行账号：").create());
        huxingLabel.setText(new SpanUtils(context).append("*").setForegroundColor(Color.RED).append("户型：").create());

        // The four picker-backed text views share this activity's onClick with the next button.
        nextButton.setOnClickListener(this);
        causeText.setOnClickListener(this);
        applyTypeText.setOnClickListener(this);
        healthyText.setOnClickListener(this);
        huxingText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each picker case passes the tapped view itself, so the chosen option is written back
        // into that same field.
        switch (v.getId()) {
            case R.id.causeText:
                showOptionPicker((TextView) v, povertyCauses);
                break;
            case R.id.applyTypeText:
                showOptionPicker((TextView) v, subsistenceTypes);
                break;
            case R.id.healthyText:
                showOptionPicker((TextView) v, healthStatuses);
                break;
            case R.id.huxingText:
                showOptionPicker((TextView) v, householdTypes);
                break;
            case R.id.next:
                // Every press overwrites all ten properties on the single allowanceApply instance
                // from the current text, empty strings included, so going back and pressing next
                // again sends the latest values.
                Intent intent = new Intent(context,AllowanceApplyFileActivity.class);
                allowanceApply.setName(nameText.getText().toString());
                allowanceApply.setCard(idText.getText().toString());
                allowanceApply.setPoverty(causeText.getText().toString());
                allowanceApply.setSort(applyTypeText.getText().toString());
                allowanceApply.setTel(numText.getText().toString());
                allowanceApply.setIncome(moneyText.getText().toString());
                allowanceApply.setBody(healthyText.getText().toString());
                allowanceApply.setAccount(bankText.getText().toString());
                allowanceApply.setLayout(huxingText.getText().toString());
                allowanceApply.setReasons(reasonText.getText().toString());
                intent.putExtra("allowanceApply", allowanceApply);
                startActivityForResult(intent, 111);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request 111 with RESULT_OK closes this form; a cancel or any other
        // result leaves it open with its entries intact.
        if (requestCode == 111 && resultCode == RESULT_OK ) {
            finish();
        }
    }


    /**
     * One object reused across presses of next; the second screen receives it through the intent
     * extra "allowanceApply".
     */
    private AllowanceApply allowanceApply = new AllowanceApply();

    private TextView nameLabel;
    private EditText nameText;
    private TextView idLabel;
    private EditText idText;
    private TextView causeLabel;
    private TextView causeText;
    private TextView applyTypeLabel;
    private TextView applyTypeText;
    private TextView numLabel;
    private EditText numText;
    private TextView moneyLabel;
    private EditText moneyText;
    private TextView healthyLabel;
    private TextView healthyText;
    private TextView bankLabel;
    private EditText bankText;
    private TextView huxingLabel;
    private TextView huxingText;
    private TextView reasonLabel;
    private EditText reasonText;
    private Button nextButton;

    /**
     * Option lists for the four pickers; the chosen string itself, not its index, is what ends up
     * in the field and then in AllowanceApply.
     */
    private String[] povertyCauses = {"因残致贫","因下岗失业致贫","低收入致贫"};
    private String[] healthStatuses = {"健康","一般","残疾","大病","重病","慢性病"};
    private String[] subsistenceTypes = {"农村低保","城市低保"};
    private String[] householdTypes = {"一人户","多人户"};

    /**
     * Shows a single-column picker over content; options1 is the index of the chosen item in that
     * array, so picking the second entry of subsistenceTypes writes 城市低保 into textView. The second
     * and third indexes are ignored because only one list is set.
     */
    public void showOptionPicker(final TextView textView, final String[] content) {
        OptionsPickerView.Builder optionsPickerBuilder = new OptionsPickerView.Builder(AllowanceApplyActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                textView.setText(content[options1]);
            }
        });
        OptionsPickerView<String> pickerView = new OptionsPickerView( optionsPickerBuilder);
        pickerView.setPicker(Arrays.asList(content));
        pickerView.show();
    }


}
