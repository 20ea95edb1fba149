package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger program that the account screen only starts; its content is not part of
 * this app.
 */
public class ForumProfileActivity extends AppCompatActivity {
}
