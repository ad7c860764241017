package com.zenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher of the manifest starts the map screen inside the manifest's application. */
    @Test
    public void launcherStartsIndexWithItsMapControls() throws Exception {
        TestEnv.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(IndexActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.mapView));
        assertNotNull(activity.findViewById(R.id.searchEt));
        assertNotNull(activity.getAppBar());
    }

    /** Signed-in roles come from the stored settings; a guest or another interest has none. */
    @Test
    public void rolesComeFromTheStoredSignIn() throws Exception {
        TestEnv.server();
        assertEquals(TestEnv.ROLE_ID, BaseApplication.getCurrentUserRole(TestEnv.IID).getId());
        assertEquals(TestEnv.ROLE_ID, AppApplication.getRoleIdByInterestId(TestEnv.IID));
        assertNull(BaseApplication.getCurrentUserRole(7));
        TestEnv.signOut();
        assertNull(BaseApplication.getCurrentUserRole(TestEnv.IID));
        assertEquals(0, AppApplication.getRoleIdByInterestId(TestEnv.IID));
    }
}
