package com.renvenix.golo3.view;

public class GroupAddressTextView extends android.widget.TextView {
}
