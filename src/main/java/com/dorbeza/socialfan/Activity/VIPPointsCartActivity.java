package com.dorbeza.socialfan.Activity;

import android.support.v7.app.AppCompatActivity;

public class VIPPointsCartActivity extends AppCompatActivity {
}
