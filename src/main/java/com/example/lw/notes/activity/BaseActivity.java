package com.example.lw.notes.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class BaseActivity extends AppCompatActivity {
    /**
     * Every activity's onCreate(Bundle) passes through here, so Toasty is set up before any toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置 toasty
        Toasty.Config.getInstance().setTextSize(10).apply();
    }

    /**
     * Toast 内容
     * @param message 传入字符串
     */
    public void showToast(String message) {
        Toasty.normal(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
