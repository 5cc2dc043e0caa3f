package com.melrizo.chineseexercisebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherHandsOverToMainWithHome() {
        MainActivity main = TestSupport.startApp(null);
        assertEquals(main.getString(R.string.nav_title_home), TestSupport.toolbarTitle(main).toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }
}
