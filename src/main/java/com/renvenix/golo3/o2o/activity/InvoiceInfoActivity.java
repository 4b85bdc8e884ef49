/*
 * Lets the user choose a normal invoice (type "1") or a value-added invoice (type "2"), fill in
 * its fields and return it to the calling screen. The chosen type and every field are kept in one
 * preferences file, so the screen reopens on the last saved type with its fields filled in.
 * initContentView reads the saved type and inflates the matching form into mInvoiceLayout. onClick
 * swaps the form and updates the shared type field. rightClick checks the current form, saves its
 * non-empty values, returns an InvoiceBean under the extra "invoice" and finishes.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.InvoiceBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.StringUtils;

public class InvoiceInfoActivity extends BaseActivity {
	private EditText mInvoiceTitle;
	private TextView mInvoiceContent;
	private RadioButton mNormarInvoice;
	private RadioButton mAddInvoice;
	private LinearLayout mInvoiceLayout;
	private Context mContext;
	/**
	 * The current invoice type, "1" for normal or "2" for value-added. rightClick uses it to
	 * decide which form to read, so it must always change together with the form shown in
	 * mInvoiceLayout.
	 */
	private String type = "1";
	// 增值税
	private EditText mCompanyName;
	private EditText mTax_id;
	private EditText mRegisterAddRess;
	private EditText mRegistPhone;
	private EditText mBankId;
	private EditText mBankName;
	private EditText mTaxerName;
	private EditText mTaxerAddress;
	private EditText mTaxerPhone;

	private static final int RESULT_CODE = 1;
	/**
	 * Name of the preferences file that holds the keys below. Values are written under them only
	 * after a save passes its checks in rightClick.
	 */
	private final static String INVOIC_SHARE_FILE = "invoice_share_file";
	private final static String TAX_PAYER_ID = "tax_payer_id";
	private final static String COMPANY_NAME = "company_name";
	private final static String REGISTER_ADDRESS = "register_addres";
	private final static String REGIST_PHONE = "register_phone";
	private final static String BANK_ID = "bank_id";
	private final static String BANK_NAME = "bank_name";
	private final static String TAXER_NAME = "taxer_name";
	private final static String TAXER_ADDRES = "taxer_addres";
	private final static String TAXER_PHONE = "taxer_phone";
	private final static String TITLE = "title";
	private final static String TYPE = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used to inflate the forms in setAddView and setNormalView.
		mContext = this.context;
		initContentView();
	}

	private void initContentView() {
		initView(R.string.invoice_info_str, R.layout.invoice_info,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		mNormarInvoice = (RadioButton) findViewById(R.id.invoice_normal_btn);
		mAddInvoice = (RadioButton) findViewById(R.id.invoice_added_value_btn);
		mInvoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
		mAddInvoice.setOnClickListener(this);
		mNormarInvoice.setOnClickListener(this);

		String readString = PreferenceHelper.readString(context,
				INVOIC_SHARE_FILE, TYPE);
		// Only a saved "2" opens the value-added form. A missing value, or any other value, falls
		// back to the normal form and type "1".
		if ("2".equals(readString)) {
			// 默认值根据用户保存的数据
			mNormarInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			mAddInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.green_text_color));
			mAddInvoice.setChecked(true);
			setAddView();
			type = "2";
		} else {
			mNormarInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.green_text_color));
			mAddInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			mNormarInvoice.setChecked(true);
			setNormalView();
			type = "1";
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch recolours both buttons so the selected one is green, rebuilds the form and
		// sets type. The checked state of the buttons is not set here.
		switch (v.getId()) {
		case R.id.invoice_normal_btn:
			mNormarInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.green_text_color));
			mAddInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			setNormalView();
			type = "1";
			break;
		case R.id.invoice_added_value_btn:
			mNormarInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			mAddInvoice.setTextColor(resources
					.getColor(com.renvenix.golo3.map.R.color.green_text_color));
			setAddView();
			type = "2";
			break;
		default:
			break;
		}
	}

	private void setAddView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with the parent but attachToRoot false gives the form its layout params from
		// mInvoiceLayout without attaching it. The form can then be added once, after the old form
		// is removed.
		View view = inflater.inflate(R.layout.invoice_info_add, mInvoiceLayout,
				false);
		mInvoiceLayout.removeAllViews();
		mInvoiceLayout.addView(view);
		// Every switch inflates a fresh, empty form. Each field is therefore filled from its saved
		// preference value, not from what was typed before the switch.
		mCompanyName = (EditText) view.findViewById(R.id.company_name);
		getStringValue(mCompanyName, COMPANY_NAME);
		mTax_id = (EditText) view.findViewById(R.id.tax_id);
		getStringValue(mTax_id, TAX_PAYER_ID);
		mRegisterAddRess = (EditText) view.findViewById(R.id.regist_addres);
		getStringValue(mRegisterAddRess, REGISTER_ADDRESS);
		mRegistPhone = (EditText) view.findViewById(R.id.regist_phone);
		getStringValue(mRegistPhone, REGIST_PHONE);
		mBankId = (EditText) view.findViewById(R.id.bank_id);
		getStringValue(mBankId, BANK_ID);
		mBankName = (EditText) view.findViewById(R.id.bank_name);
		getStringValue(mBankName, BANK_NAME);
		mTaxerName = (EditText) view.findViewById(R.id.taxer_name);
		getStringValue(mTaxerName, TAXER_NAME);
		mTaxerAddress = (EditText) view.findViewById(R.id.taxer_addres);
		getStringValue(mTaxerAddress, TAXER_ADDRES);
		mTaxerPhone = (EditText) view.findViewById(R.id.taxer_phone);
		getStringValue(mTaxerPhone, TAXER_PHONE);
	}

	private void setNormalView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.invoice_info_normal,
				mInvoiceLayout, false);
		mInvoiceLayout.removeAllViews();
		mInvoiceLayout.addView(view);
		mInvoiceTitle = (EditText) view.findViewById(R.id.invoice_title);
		// Only the title is pre-filled. The content text view is looked up but not set here.
		mInvoiceContent = (TextView) view.findViewById(R.id.invoice_content);
		getStringValue(mInvoiceTitle, TITLE);
	}

	/**
	 * Fills an empty field with the value saved under key. A field that already has text keeps it,
	 * and a null field is skipped.
	 */
	private void getStringValue(EditText editText, String key) {
		if (editText != null) {
			String value = editText.getText().toString();
			if (StringUtils.isEmpty(value)) {
				editText.setText(PreferenceHelper.readString(context,
						INVOIC_SHARE_FILE, key));
			}
		}
	}

	/**
	 * Empty values are not written. Saving with a field cleared leaves the older value stored
	 * under that key.
	 */
	private void putStringValue(String key, String value) {
		if (!StringUtils.isEmpty(value)) {
			PreferenceHelper.write(context, INVOIC_SHARE_FILE, key, value);
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Only id 0 builds and returns the invoice. Other ids do nothing here beyond the
		// superclass call.
		switch (id) {
		case 0:
			InvoiceBean invoiceBean = new InvoiceBean();
			// Each break below leaves the switch early. A missing field shows a toast, and the
			// screen stays open with nothing saved or returned.
			if (type.equals("1")) {
				invoiceBean.setType(type);
				String title = mInvoiceTitle.getText().toString();
				if (StringUtils.isEmpty(title)) {
					Toast.makeText(context,
							getString(R.string.invoice_no_title),
							Toast.LENGTH_SHORT).show();
					break;
				}
				invoiceBean.setTitle(mInvoiceTitle.getText().toString());
				// The type is saved only after the title passes its check, so the next visit opens
				// on the normal form.
				putStringValue(TITLE, invoiceBean.getTitle());
				putStringValue(TYPE, type);
			} else if (type.equals("2")) {
				invoiceBean.setType(type);
				// Fields are checked in this order: taxpayer id, register address, register phone,
				// bank account, bank name, taxer name, taxer phone, taxer address. The first empty
				// one shows its own toast and stops the save.
				String tax_id = mTax_id.getText().toString();
				if (StringUtils.isEmpty(tax_id)) {
					Toast.makeText(context,
							getString(R.string.please_input_tax_payer_id),
							Toast.LENGTH_SHORT).show();
					break;
				}

				String registerAddress = mRegisterAddRess.getText().toString();
				if (StringUtils.isEmpty(registerAddress)) {
					Toast.makeText(context,
							getString(R.string.please_input_register_addres),
							Toast.LENGTH_SHORT).show();
					break;

				}

				String regiPhone = mRegistPhone.getText().toString();
				if (StringUtils.isEmpty(regiPhone)) {
					Toast.makeText(context,
							getString(R.string.please_input_register_phone),
							Toast.LENGTH_SHORT).show();
					break;

				}

				String bankId = mBankId.getText().toString();
				if (StringUtils.isEmpty(bankId)) {
					Toast.makeText(context,
							getString(R.string.please_input_bank_id),
							Toast.LENGTH_SHORT).show();
					break;

				}
				String bankName = mBankName.getText().toString();
				if (StringUtils.isEmpty(bankName)) {
					Toast.makeText(context,
							getString(R.string.please_input_bank_name),
							Toast.LENGTH_SHORT).show();
					break;
				}
				String taxerName = mTaxerName.getText().toString();
				if (StringUtils.isEmpty(taxerName)) {
					Toast.makeText(context,
							getString(R.string.please_input_taxer_name),
							Toast.LENGTH_SHORT).show();
					break;

				}
				String taxerPhone = mTaxerPhone.getText().toString();
				if (StringUtils.isEmpty(taxerPhone)) {
					Toast.makeText(context,
							getString(R.string.please_input_taxer_phone),
							Toast.LENGTH_SHORT).show();
					break;
				}
				String taxerAddes = mTaxerAddress.getText().toString();
				if (StringUtils.isEmpty(taxerAddes)) {
					Toast.makeText(context,
							getString(R.string.please_input_taxer_addres),
							Toast.LENGTH_SHORT).show();
					break;
				}

				// All fields are read again from the views once the checks pass. In this branch
				// the bean's title stays unset.
				invoiceBean.setCompanyName(mCompanyName.getText().toString());
				invoiceBean.setTaxpayer_id(mTax_id.getText().toString());
				invoiceBean.setReg_addr(mRegisterAddRess.getText().toString());
				invoiceBean.setReg_phone(mRegistPhone.getText().toString());
				invoiceBean.setBank_no(mBankId.getText().toString());
				invoiceBean.setBank_name(mBankName.getText().toString());
				invoiceBean.setName(mTaxerName.getText().toString());
				invoiceBean.setPhone(mTaxerPhone.getText().toString());
				invoiceBean.setAddr(mTaxerAddress.getText().toString());

				// Every field is saved, then the type, so reopening the screen restores this form
				// with these values.
				putStringValue(TAX_PAYER_ID, invoiceBean.getTaxpayer_id());
				putStringValue(COMPANY_NAME, invoiceBean.getCompanyName());
				putStringValue(REGISTER_ADDRESS, invoiceBean.getReg_addr());
				putStringValue(REGIST_PHONE, invoiceBean.getReg_phone());
				putStringValue(BANK_ID, invoiceBean.getBank_no());
				putStringValue(BANK_NAME, invoiceBean.getBank_name());
				putStringValue(TAXER_NAME, invoiceBean.getName());
				putStringValue(TAXER_PHONE, invoiceBean.getPhone());
				putStringValue(TAXER_ADDRES, invoiceBean.getAddr());
				putStringValue(TYPE, type);
			}
			// Reached once the checks pass. The caller gets RESULT_OK with the bean under
			// "invoice", then the activity is finished through GoloActivityManager.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("invoice", invoiceBean);
			setResult(RESULT_OK, resultIntent);
			GoloActivityManager.create().finishActivity();
			break;
		}
	}

}
