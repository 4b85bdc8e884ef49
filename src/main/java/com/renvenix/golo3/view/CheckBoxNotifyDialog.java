package com.renvenix.golo3.view;

public class CheckBoxNotifyDialog extends android.app.Dialog {
}
