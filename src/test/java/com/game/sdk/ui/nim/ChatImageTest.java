/*
 * Sends two images through the "+" kit. Each round opens the kit, taps its single 相片 entry, writes
 * a one-byte temporary file and hands it to the picture library's static result listener as the
 * gallery's pick. It then collects the list rows that contain an image view and taps the first
 * one. It expects a NimViewBigImageDialog whose pager holds both images and starts at index 0, the
 * tapped one.
 */
package com.game.sdk.ui.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.ui.nim.chat.dialog.NimViewBigImageDialog;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sh.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Images sent and viewed: "+" → 相片 → the gallery's pick is sent; tapping an image opens the viewer at it. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {
    @Test
    public void sendAnImageAndViewIt() throws Exception {
        ChatRun c = ChatRun.login().open().join();
        // The kit is opened anew for each image, and the names only serve as suffixes of the
        // temporary files.
        for (String name : List.of("first.png", "second.png")) {
            c.v("a_sdk_iv_more_kit").performClick();
            c.run.pass(400);
            RecyclerView kit = (RecyclerView) c.v("a_sdk_nim_recyclerView_kit");
            assertEquals(List.of("相片"), GameRun.texts(kit));
            ChatRun.find(kit.getChildAt(0), "a_sdk_nim_photo_click_root").performClick();
            c.run.idle();
            File picked = File.createTempFile("pick", name);
            // Writing one byte gives the picked path a real file with content.
            Files.write(picked.toPath(), new byte[] {1});
            LocalMedia media = new LocalMedia();
            // The real path is the only field set on the media entry, and it points at the file
            // just written.
            media.setRealPath(picked.getPath());
            PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(media))); // the gallery screen hands back the pick
            c.run.pass(400);
        }
        RecyclerView list = (RecyclerView) c.v("a_sdk_nim_message_listView");
        List<View> images = new ArrayList<>();
        // Only rows holding an image view are kept, so text or notice rows do not count.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ChatRun.find(list.getChildAt(i), "a_sdk_nim_message_image") != null) images.add(list.getChildAt(i));
        }
        assertEquals(2, images.size());
        ChatRun.find(images.get(0), "a_sdk_fl_content").performClick();
        c.run.idle();
        Dialog viewer = GameRun.lastDialog();
        assertTrue(viewer instanceof NimViewBigImageDialog);
        ViewPager pages = (ViewPager) ChatRun.find(viewer.getWindow().getDecorView(), "very_image_viewpager");
        // The viewer's pager holds both sent images, not just the tapped one.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
    }
}
