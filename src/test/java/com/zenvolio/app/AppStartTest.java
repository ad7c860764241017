/*
 * Robolectric tests of app start-up, stored sign-in and the request path. Each test calls
 * TestEnv.server() first; the third test uses the StubServer it returns to answer requests. That
 * test sends a form through an activity's executeRequest and checks the decoded parameters and
 * that a dialog is open while the request runs. It also checks that the dialog is closed after
 * both a successful answer and a failed connection.
 */
package com.zenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher of the manifest starts the map screen inside the manifest's application. */
    @Test
    public void launcherStartsIndexWithItsMapControls() throws Exception {
        // Called first as in every test; the returned server isn't needed here.
        TestEnv.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(IndexActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);

        // setup() takes the activity through create, start and resume with the launcher intent.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.mapView));
        assertNotNull(activity.findViewById(R.id.searchEt));
        assertNotNull(activity.getAppBar());
    }

    /** Signed-in roles come from the stored settings; a guest or another interest gets a role with no id. */
    @Test
    public void rolesComeFromTheStoredSignIn() throws Exception {
        TestEnv.server();
        // TestEnv.IID resolves to TestEnv.ROLE_ID through both BaseApplication and AppApplication;
        // interest 7 resolves to a role with id 0.
        assertEquals(TestEnv.ROLE_ID, BaseApplication.getCurrentUserRole(TestEnv.IID).getId());
        assertEquals(TestEnv.ROLE_ID, AppApplication.getRoleIdByInterestId(TestEnv.IID));
        assertEquals(0, BaseApplication.getCurrentUserRole(7).getId());
        // After sign-out the same interest gives id 0 and an empty nickname.
        TestEnv.signOut();
        assertEquals(0, AppApplication.getRoleIdByInterestId(TestEnv.IID));
        assertEquals("", BaseApplication.getCurrentUserRole(TestEnv.IID).getNickname());
    }

    /** A request posts its params as a UTF-8 form and reads the JSON answer; an unreachable server ends in a toast. */
    @Test
    public void requestsPostTheirFormAndReportNetworkErrors() throws Exception {
        StubServer server = TestEnv.server();
        // The route answers success with msg set to name followed by n, so the check below sees
        // the parameters as the server decoded them.
        server.route("echo", p -> StubServer.ok("msg", p.get("name") + p.get("n")));
        // Any activity with executeRequest would do; this one needs no extras to set up.
        SuperActivity activity = Robolectric.buildActivity(VideoPlayNewVersionActivity.class).setup().get();
        ApiParam param = new ApiParam();
        param.setUrl("echo");
        param.setResponseClazz(BaseResponse.class);
        // & and = would split a form body unless encoded, and the Chinese text checks UTF-8, so an
        // echo of 小明&=12 shows both survived.
        param.putParam("name", "小明&=1");
        param.putParam("n", 2);
        BaseResponse[] answer = new BaseResponse[1];
        activity.executeRequest(new ApiRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(activity) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                answer[0] = response;
            }
        }, new MyResponseErrorListener(activity)));
        // A dialog is open right after the request is sent; it is closed again once the answer
        // arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // True only once onResponse has stored the answer.
        assertTrue(TestEnv.waitFor(() -> answer[0] != null));
        assertTrue(answer[0].isSuccess());
        assertEquals("小明&=12", answer[0].getMsg());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Pointing the stored server address at port 1 on localhost makes the next request fail to
        // connect; commit() writes it before that request reads it.
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, "http://localhost:1/").commit();
        activity.executeRequest(new ApiRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(activity),
                new MyResponseErrorListener(activity)));
        // The failure ends in the 网络连接失败 toast, with the dialog closed.
        assertTrue(TestEnv.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
