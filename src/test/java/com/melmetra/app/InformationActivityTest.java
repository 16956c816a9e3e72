/*
 * Opens help from the login screen, checks the topic list, then opens one topic and checks its
 * pager, its page indicator, and the text and picture of its last page.
 */
package com.melmetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help: the topic list from the login screen, and a topic's pages. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Test
    public void helpListsTheTopicsAndATopicShowsItsPagesWithPictures() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnHelpMobile).performClick();
        InfoListActivity lista = StandIn.next(login, InfoListActivity.class);
        ListView topics = (ListView) lista.findViewById(R.id.listInformation);
        // Nine topics, the sixth being the tank overview.
        assertEquals(9, topics.getAdapter().getCount());
        assertEquals("Visão geral do tanque", topics.getAdapter().getItem(5));

        shadowOf(topics).performItemClick(5);
        InformationActivity topic = StandIn.next(lista, InformationActivity.class);
        assertEquals("Visão geral do tanque", ((TextView) topic.findViewById(R.id.txtTitleInfo)).getText().toString());
        ViewPager pages = (ViewPager) topic.findViewById(R.id.vpInformation);
        // That topic has seven pages.
        assertEquals(7, pages.getAdapter().getCount());
        // The indicator must be bound to this same pager, read from its private field.
        assertSame(pages, getPager((CirclePageIndicator) topic.findViewById(R.id.pagerindicatorinfo)));

        // Index 6 is the last page; the test then waits until the pager has built page views.
        pages.setCurrentItem(6);
        StandIn.await(() -> pages.getChildCount() > 0);
        TextView description = (TextView) StandIn.withText(pages, topic.getString(R.string.geraltanque7));
        assertNotNull(description);
        // The picture is looked up in the description's own parent, so it belongs to that page.
        ImageView picture = (ImageView) ((android.view.ViewGroup) description.getParent()).findViewById(R.id.imageInformation);
        assertEquals(R.drawable.tampadestravada, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the indicator's private mViewPager field; getDeclaredField throws NoSuchFieldException
     * if the class has no such field.
     */
    private static ViewPager getPager(CirclePageIndicator indicator) throws Exception {
        java.lang.reflect.Field field = CirclePageIndicator.class.getDeclaredField("mViewPager");
        field.setAccessible(true);
        return (ViewPager) field.get(indicator);
    }
}
