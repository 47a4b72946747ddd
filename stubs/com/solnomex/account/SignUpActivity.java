package com.solnomex.account;

import android.app.Activity;

/**
 * Stand-in for the SolnoMex account SDK's sign-up screen: a plain screen.
 */
public class SignUpActivity extends Activity {
}
