package com.renvenix.golo3.view;

public class ClearEditText extends android.widget.EditText {
}
