package com.dx.fmdd;

import static com.dx.fmdd.FmddTestServer.ROUTES;
import static com.dx.fmdd.FmddTestServer.ok;
import static com.dx.fmdd.FmddTestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MainActivityTest
{
    @Before
    public void setUp() throws Exception
    {
        FmddTestServer.start();
        ROUTES.put("/api/vedio/category/query", body -> ok("{\"list\":[{\"categoryId\":\"7\",\"categoryName\":\"发明\"}]}"));
        ROUTES.put("/api/video/index/recommend", body -> ok("{\"list\":[{\"indexVedioId\":\"1\",\"vedioName\":\"折叠桌\","
                + "\"vedioUrl\":\"/files/1.mp4\",\"userName\":\"小王\",\"uploadTime\":\"2024-05-01\",\"likeNum\":2,\"isLike\":0}]}"));
    }

    @Test
    public void showsTheRecommendedFeedAndTheCategoryTabs() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("首页", ((TextView) activity.findViewById(R.id.tab_home)).getText().toString());
        assertEquals("我的", ((TextView) activity.findViewById(R.id.tab_me)).getText().toString());
        LinearLayout tabs = activity.findViewById(R.id.layout_category);
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("发明", ((TextView) tabs.getChildAt(1)).getText().toString());
        waitFor(() -> activity.findViewById(R.id.video_name) != null);
        assertEquals("折叠桌", ((TextView) activity.findViewById(R.id.video_name)).getText().toString());
        assertEquals("@小王", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // Nobody is signed in: no upload button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_upload).getVisibility());
    }
}
