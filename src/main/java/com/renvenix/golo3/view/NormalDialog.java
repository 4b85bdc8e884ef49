package com.renvenix.golo3.view;

public class NormalDialog extends android.app.Dialog {
}
