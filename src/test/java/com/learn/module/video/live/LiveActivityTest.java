/*
 * Runs the live screen against a room that a second Player, the teacher, joins first with the same
 * domain, room number and password. openRoom then starts LiveActivity with a LiveCodeBean extra
 * and the nickname in SpUtils. Chat flows both ways: the teacher's listener records what students
 * send in teacherHeard, and rows() reads what the screen's chat list shows. The private fields
 * player and chatListener are reached by reflection, to drive callbacks directly or to hand the
 * player to the chat tab. Other tests cover failed joins, empty and muted chat, the teacher
 * leaving, and moving, resizing and rotating the video windows.
 */
package com.learn.module.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.player.OnChatListener;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.learn.assistant.testing.AppTestCase;
import com.learn.module.video.R;
import com.renvenia.lib.common.bean.LiveCodeBean;
import com.renvenia.lib.common.utils.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LiveActivityTest extends AppTestCase {

    private static final String DOMAIN = "live.example.com";
    private static final String PASSWORD = "watch-1";
    /**
     * Static, so it counts across the whole run; each test instance takes the next number.
     */
    private static int rooms;
    /** Each test has a room of its own: rooms outlive a test in the stand-in. */
    private final String room = "room-" + (++rooms);
    /**
     * Public chat the teacher received, each entry as sender: content.
     */
    private final List<String> teacherHeard = new ArrayList<>();

    @Test
    public void joinsTheRoomAndChatsWithTheTeacher() {
        Player teacher = teacherInRoom();
        LiveActivity screen = openRoom("小明", PASSWORD);

        // The student's join succeeded: the toast shows, the spinner is hidden, and the title
        // comes from the videoName extra.
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.live_video_loading_pb).getVisibility());
        assertEquals("高数第一讲", ((TextView) screen.findViewById(R.id.controller_subject_tv)).getText().toString());

        ChatMsg hello = new ChatMsg("同学们好", "同学们好", 0, "m-1");
        hello.setSender("王老师");
        teacher.chatToPublic(hello, null);
        idle();
        ((TextView) screen.findViewById(R.id.live_chat_cet)).setText("老师好");
        click(screen.findViewById(R.id.live_chat_send_btn));

        // The teacher's message comes first with the teacher avatar, and the student's own send
        // follows with the student avatar. The input is then cleared, and the teacher hears the
        // student.
        assertEquals("[王老师: 同学们好 (teacher), 小明: 老师好 (student)]", rows(screen.findViewById(R.id.live_chat_rcv)).toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.live_chat_cet)).getText().toString());
        assertEquals("[小明: 老师好]", teacherHeard.toString());
    }

    @Test
    public void chatArrivingOnThePlayersThreadShowsOnTheUiThread() throws Exception {
        teacherInRoom();
        LiveActivity screen = openRoom("小明", PASSWORD);
        ChatMsg hello = new ChatMsg("大家好", "大家好", 0, "m-1");
        hello.setSender("小红");

        // The listener is called from another thread, and get() waits for it. The row still shows
        // because rows() idles the main looper first.
        Executors.newSingleThreadExecutor().submit(() -> {
            chatListenerOf(screen).onChatWithPublic(hello);
            return null;
        }).get();
        assertEquals("[小红: 大家好 (student)]", rows(screen.findViewById(R.id.live_chat_rcv)).toString());
    }

    @Test
    public void theChatTabSendsThroughTheRoomsPlayer() throws Exception {
        teacherInRoom();
        LiveActivity screen = openRoom("小明", PASSWORD);
        SoliveChatFragment tab = new SoliveChatFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tab is given the screen's own joined player, read from its private field, so a send
        // from the tab reaches the teacher.
        Field player = LiveActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        tab.setPlayer((Player) player.get(screen));

        ((TextView) tab.getView().findViewById(R.id.solive_chat_cet)).setText("老师好");
        click(tab.getView().findViewById(R.id.solive_chat_send_bt));
        assertEquals("[小明: 老师好]", teacherHeard.toString());
    }

    @Test
    public void aFailedJoinIsToldAndTheSpinnerStays() {
        teacherInRoom();
        openRoom("小明", PASSWORD);
        // A second join under the same nickname is refused, and the spinner stays visible.
        LiveActivity again = openRoom("小明", PASSWORD);
        assertEquals("已在其他客户端加入,不能再加入", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.findViewById(R.id.live_video_loading_pb).getVisibility());

        // A wrong password is refused with its own toast.
        LiveActivity wrong = openRoom("小红", "guess");
        assertEquals("直播密码错误，请联系班主任", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.live_video_loading_pb).getVisibility());
    }

    @Test
    public void emptyOrMutedChatIsNotSent() throws Exception {
        teacherInRoom();
        LiveActivity screen = openRoom("小明", PASSWORD);
        TextView input = screen.findViewById(R.id.live_chat_cet);

        // Sending with an empty input is stopped with a toast.
        click(screen.findViewById(R.id.live_chat_send_btn));
        assertEquals("聊天内容不能为空哦~", ShadowToast.getTextOfLatestToast());

        chatListenerOf(screen).onRoomMute(true); // the room tells the screen that chat is muted
        input.setText("在吗");
        click(screen.findViewById(R.id.live_chat_send_btn));
        assertEquals("您已被禁言,请联系老师", ShadowToast.getTextOfLatestToast());
        // While chat is muted, the text stays in the input, and nothing is listed or sent.
        assertEquals("在吗", input.getText().toString());
        assertEquals(0, rows(screen.findViewById(R.id.live_chat_rcv)).size());
        assertEquals(0, teacherHeard.size());
    }

    @Test
    public void theLiveEndsWhenTheTeacherLeaves() {
        Player teacher = teacherInRoom();
        openRoom("小明", PASSWORD);

        // The teacher leaving ends the live for the student.
        teacher.leave();
        idle();
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopeningTheSmallWindowShowsTheSpinnerWhileTheVideoBuffers() {
        teacherInRoom();
        LiveActivity screen = openRoom("小明", PASSWORD);
        View block = screen.findViewById(R.id.live_block);
        View spinner = screen.findViewById(R.id.live_video_loading_pb);

        // Closing the small window hides its block. The video button brings it back with the
        // spinner shown, and 500 ms later the spinner is gone.
        click(screen.findViewById(R.id.live_close_iv));
        assertEquals(View.INVISIBLE, block.getVisibility());
        click(screen.findViewById(R.id.controller_video_iv));
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        idleFor(500);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void theSmallWindowZoomsSwapsIsDraggedAndTheTopGoesFullScreen() throws Exception {
        teacherInRoom();
        LiveActivity screen = openRoom("小明", PASSWORD);
        View video = screen.findViewById(R.id.live_video_view);
        View doc = screen.findViewById(R.id.live_doc_view);
        View block = screen.findViewById(R.id.live_block);
        View center = screen.findViewById(R.id.live_center_rl);
        int width = screen.getResources().getDisplayMetrics().widthPixels;

        // Zoom moves the video into the centre area at three quarters of the screen width, for
        // example 810 px for a width of 1080. The second zoom puts it back in the small block, and
        // the centre's height returns to 0.
        click(screen.findViewById(R.id.controller_zoom_iv));
        assertSame(center, video.getParent());
        assertEquals(width * 3 / 4, center.getLayoutParams().height);
        click(screen.findViewById(R.id.controller_zoom_iv));
        assertSame(block, video.getParent());
        assertEquals(0, center.getLayoutParams().height);

        // The location button swaps the two views: the video goes to the top area, and the
        // document goes into the small block.
        click(screen.findViewById(R.id.controller_location_iv));
        assertSame(screen.findViewById(R.id.live_top_rl), video.getParent());
        assertSame(block, doc.getParent());

        int left = block.getLeft();
        // Dragging from x 200 to 160 moves the block 40 px left; only its left margin is checked.
        screen.onTouch(block, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        screen.onTouch(block, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 420, 0));
        screen.onTouch(block, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 420, 0));
        assertEquals(left - 40, ((RelativeLayout.LayoutParams) block.getLayoutParams()).leftMargin);

        // Robolectric does not apply the manifest's screenOrientation to the activity as Android does
        screen.setRequestedOrientation(app.getPackageManager().getActivityInfo(screen.getComponentName(), 0).screenOrientation);
        // Full screen asks for sensor landscape. Back first returns to sensor portrait and does
        // not finish the screen.
        click(screen.findViewById(R.id.controller_full_iv));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
    }

    /** The teacher opens the room first, and so is its host. */
    private Player teacherInRoom() {
        // Records only onChatWithPublic; every other callback is ignored.
        Player teacher = new Player();
        teacher.setOnChatListener(quiet(OnChatListener.class, (name, args) -> {
            if (name.equals("onChatWithPublic")) {
                ChatMsg msg = (ChatMsg) args[0];
                teacherHeard.add(msg.getSender() + ": " + msg.getContent());
            }
        }));
        InitParam param = new InitParam();
        param.setDomain(DOMAIN);
        param.setNumber(room);
        param.setNickName("王老师");
        param.setJoinPwd(PASSWORD);
        // The play listener ignores every call, and idle lets the join complete before the student
        // arrives.
        teacher.join(app, param, quiet(OnPlayListener.class, null));
        idle();
        return teacher;
    }

    /** Opens the live screen the way ARouter does for /live/activity: the code bean and the title as extras. */
    private LiveActivity openRoom(String nickname, String password) {
        // The screen sends chat under this stored nickname, as the chat rows show.
        SpUtils.getInstance().put("user_nickName", nickname);
        LiveCodeBean code = new LiveCodeBean();
        code.setDomain(DOMAIN);
        code.setRoomNumber(room);
        code.setWatchClientPassword(password);
        // The room title shown on the screen comes from videoName.
        Intent intent = new Intent(app, LiveActivity.class).putExtra("codeBean", code).putExtra("videoName", "高数第一讲");
        return (LiveActivity) start(intent);
    }

    private static OnChatListener chatListenerOf(LiveActivity screen) throws Exception {
        // Reads the screen's private listener so tests can call its callbacks as the room would.
        Field field = LiveActivity.class.getDeclaredField("chatListener");
        field.setAccessible(true);
        return (OnChatListener) field.get(screen);
    }

    /** Rows of the chat list: "sender: content (teacher|student)". */
    public static List<String> rows(RecyclerView list) {
        // Idles 50 ms first, so messages posted to the main thread are listed.
        idleFor(50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The avatar resource tells teacher rows from student rows.
            int avatar = shadowOf(((ImageView) row.findViewById(R.id.replay_chat_iv)).getDrawable()).getCreatedFromResId();
            rows.add(((TextView) row.findViewById(R.id.replay_chat_student_tv)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.replay_chat_content_tv)).getText()
                    + (avatar == R.drawable.chat_teacher_avatar ? " (teacher)" : " (student)"));
        }
        return rows;
    }

    interface Call {
        /**
         * Receives the name of the called method and its arguments.
         */
        void on(String method, Object[] args);
    }

    /** A listener that hands each call to onCall (when given) and otherwise does nothing. */
    @SuppressWarnings("unchecked")
    static <T> T quiet(Class<T> type, Call onCall) {
        // Every method of the proxy passes the call on and then returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (onCall != null) onCall.on(method.getName(), args);
            return null;
        });
    }
}
