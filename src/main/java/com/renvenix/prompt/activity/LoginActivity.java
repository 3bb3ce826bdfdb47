package com.renvenix.prompt.activity;

public class LoginActivity extends BaseActivity {
}
