package com.game.sdk.ui.nim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.MResource;
import com.sh.GameRun;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The way a player reaches the group chat: log in with player01, tap the float ball, pick the H5 chat tab. */
final class ChatRun {
    static final String TID = "880001";
    final GameRun run;
    Dialog dialog;
    IX ix;

    private ChatRun(GameRun run) {
        this.run = run;
    }

    static NimManager nim() {
        return NimManager.Companion.getINSTANCE();
    }

    /** Start, log in on the account tab, pick the first sub-account; returns once the chat account is logged in. */
    static ChatRun login() {
        return new ChatRun(GameRun.start()).signIn();
    }

    /** The game asks for a login (again after a switch of account: the saved account then goes on by itself). */
    ChatRun signIn() {
        run.send("ReqGetUserName2", "");
        run.waitUntil("login screen", () -> screen("LoginActivity") || screen("SubAccountActivity"));
        if (screen("LoginActivity")) {
            View login = run.top().getWindow().getDecorView();
            find(login, "login_topbar_ll2").performClick();
            run.idle();
            ViewGroup pager = (ViewGroup) find(login, "content");
            View page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (find(pager.getChildAt(i), "rl_login_pwd") != null) page = pager.getChildAt(i);
            }
            ((EditText) find(page, "et_account")).setText("player01");
            ((EditText) find(page, "et_pwd")).setText("pass1234");
            ((CheckBox) find(page, "permission_checkBox")).setChecked(true);
            find(page, "btn_login").performClick();
            run.waitUntil("sub-accounts", () -> screen("SubAccountActivity"));
        }
        ListView list = (ListView) find(run.top().getWindow().getDecorView(), "list");
        list.performItemClick(list.getChildAt(0), 0, 0);
        run.waitUntil("chat login", () -> nim().isDataSyncCompleted());
        return this;
    }

    private boolean screen(String name) {
        return run.top().getClass().getSimpleName().equals(name);
    }

    /** Float ball → float web dialog → the page's chat tab (the H5 page calls ix.onTabClick). */
    ChatRun open() {
        run.waitUntil("float ball", () -> find(run.activity.getWindow().getDecorView(), "a_sdk_float_ball") != null);
        try {
            Thread.sleep(600); // the ball does not answer a tap in the first 0.5 s after the dialog was closed
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        find(run.activity.getWindow().getDecorView(), "a_sdk_float_ball").performClick();
        run.idle();
        dialog = GameRun.lastDialog();
        ix = (IX) shadowOf(web(dialog.getWindow().getDecorView())).getJavascriptInterface("ix");
        ix.onTabClick("{\"tabIndex\":1}");
        run.pass(500);
        return this;
    }

    /** A visitor taps "join" (a member is left as is); returns once the chat is set up for a member. */
    ChatRun join() {
        View join = v("a_sdk_visitor_into_group");
        if (join.getVisibility() == View.VISIBLE) join.performClick();
        run.waitUntil("member", () -> nim().getCurrentLoginState() && v("nim_chart_input_bar").getVisibility() == View.VISIBLE);
        run.pass(500);
        return this;
    }

    View v(String id) {
        return find(dialog.getWindow().getDecorView(), id);
    }

    List<String> texts() {
        return GameRun.texts(v("a_sdk_nim_chart_room"));
    }

    /** What each row of the message list shows (every row, not only the ones on screen), one string a row; none before the list is set up. */
    static List<String> rows(View root) {
        return items((RecyclerView) find(root, "a_sdk_nim_message_listView"));
    }

    /** What each item of a list shows, all items bound (not only those on screen), one string an item. */
    static List<String> items(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        shadowOf(Looper.getMainLooper()).idle(); // names in notices are looked up on the main dispatcher
        List<String> out = new ArrayList<>();
        for (View row : views) {
            String text = String.join(" ", GameRun.texts(row));
            if (!text.isEmpty()) out.add(text);
        }
        return out;
    }

    List<String> rows() {
        return rows(dialog.getWindow().getDecorView());
    }

    /** Scrolls the message list to the row showing text and gives that row's view, as laid out on screen. */
    View row(String text) {
        RecyclerView list = (RecyclerView) v("a_sdk_nim_message_listView");
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            run.idle();
            for (int k = 0; k < list.getChildCount(); k++) {
                if (GameRun.texts(list.getChildAt(k)).contains(text)) return list.getChildAt(k);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows());
    }

    /** Types text into the chat's input (in place of what it held), the cursor after it. */
    void type(String text) {
        EditText input = (EditText) v("a_sdk_et_content");
        input.setText(text);
        input.setSelection(input.length());
        run.idle();
    }

    /** The last toast's text, without the "-[  ... ]-" frame ToastUtils puts round it. */
    static String toast() {
        String t = GameRun.lastToast();
        return t == null ? null : t.replaceAll("^-\\[  |  ]-$", "");
    }

    /** A view by id in any window on screen (also those added straight to the WindowManager), the newest window first. */
    static View window(String id) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = find(WindowManagerGlobal.getInstance().getRootView(names[i]), id);
            if (v != null) return v;
        }
        return null;
    }

    static View find(View root, String id) {
        return root.findViewById(MResource.getIdentifier(root.getContext(), "id", id));
    }

    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
