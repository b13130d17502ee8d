/*
 * Swaps in the server-error layout, which must also contain retry_button because the inherited
 * onCreate sets its listener.
 */
package com.lorronia.rentongo.activity;

import com.lorronia.rentongo.R;

/**
 * Tells the user the server failed; otherwise the same as NoInternetActivity.
 */
public class ServerErrorActivity extends NoInternetActivity {

    @Override
    int getLayoutId() {
        return R.layout.activity_server_error;
    }
}
