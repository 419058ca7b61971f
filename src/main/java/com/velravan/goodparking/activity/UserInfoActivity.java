/*
 * Shows the stored nickname and account on a read-only profile screen, with a nickname row that
 * opens NickNameActivity. Views are looked up once in onCreate, and their text is refilled by
 * initData on every onResume. As a result, a nickname changed on the other screen appears when the
 * user returns.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_userinf_name;
    private RelativeLayout rl_userinfo_nickname;
    private TextView tv_userinfo_platno;
    private TextView tv_userinfo_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        // Counted once per creation, not on each resume.
        App.personalInfoCount++;

        // 标题栏
        new HeaderBuilder(this).setTv_header("个人信息").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    public void initView() {
        tv_userinf_name = (TextView) findViewById(R.id.tv_userinf_name);
        tv_userinfo_count = (TextView) findViewById(R.id.tv_userinfo_count);
        rl_userinfo_nickname = (RelativeLayout) findViewById(R.id.rl_userinfo_nickname);
    }

    /**
     * A whitespace-only nickname shows "未设置", and a blank account shows a single space. Re-setting
     * the click listener on each resume just replaces the previous one.
     */
    public void initData() {
        tv_userinf_name.setText(TextUtils.isEmpty(AppData.getNickname().trim()) ? "未设置" : AppData.getNickname());
        tv_userinfo_count.setText(TextUtils.isEmpty(AppData.getUserAccount().trim()) ? " " : AppData
                .getUserAccount());
        rl_userinfo_nickname.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_userinfo_nickname:
                Intent nickname_intent = new Intent(this, NickNameActivity.class);
                startActivity(nickname_intent);
                break;
            default:
                break;
        }
    }

}
