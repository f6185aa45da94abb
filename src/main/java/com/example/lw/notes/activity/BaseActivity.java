package com.example.lw.notes.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public class BaseActivity extends AppCompatActivity {
    /**
     * The platform calls this two-argument overload only for activities whose persistableMode is
     * persistAcrossReboots. Plain onCreate(Bundle) does not pass through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        // 设置 toasty
        Toasty.Config.a().a(10).b();
    }

    /**
     * Toast 内容
     * @param message 传入字符串
     */
    public void showToast(String message) {
        Toasty.a(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
