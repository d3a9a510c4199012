package com.dorbeza.socialfan.Activity;

import android.support.v7.app.AppCompatActivity;

public class SocialRegisterActivity extends AppCompatActivity {
}
