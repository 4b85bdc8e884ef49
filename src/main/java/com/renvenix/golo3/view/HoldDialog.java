package com.renvenix.golo3.view;

public class HoldDialog extends android.app.Dialog {
}
