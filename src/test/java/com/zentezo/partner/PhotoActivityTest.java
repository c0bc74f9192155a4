/*
 * A Robolectric test of PhotoActivity that adds one camera photo and one gallery photo to job
 * J0905, opened through the "jobFromHistory" extra. It checks that the grid shows both photos with
 * images, and that exactly one kept file is a byte-for-byte copy of the picked PNG. It then opens
 * job J1001 through "currentJobid" and checks that its grid is empty, showing that photos are kept
 * per job.
 */
package com.zentezo.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Issue 6, job 17: camera and gallery photos of a job, shown in its grid only. */
public class PhotoActivityTest extends AppTest {

    /**
     * The extra's name decides which key the activity reads the job id from.
     */
    private static PhotoActivity open(String extra, String jobId) {
        return Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra(extra, jobId)).setup().get();
    }

    @Test
    public void cameraAndGalleryPhotosShowInTheJobsGridOnly() throws Exception {
        PhotoActivity screen = open("jobFromHistory", "J0905");
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.btnSelectphoto).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns a 4x4 bitmap in the "data" extra instead of a file.
        shadow.receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        screen.findViewById(R.id.btnSelectphoto2).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real 3x3 PNG in the cache directory, read back so its bytes can be compared with what
        // the screen keeps.
        File picked = File.createTempFile("picked", ".png", app().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] pickedBytes = Files.readAllBytes(picked.toPath());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        GridView grid = screen.findViewById(R.id.galleryGridView);
        // idle() lets the grid lay out its children before they are counted.
        idle();
        assertEquals(2, grid.getChildCount());
        int copies = 0;
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.jobPhoto)).getDrawable());
            // The adapter's items are the kept Files.
            byte[] kept = Files.readAllBytes(((File) grid.getAdapter().getItem(i)).toPath());
            assertTrue(kept.length > 0);
            copies += Arrays.equals(kept, pickedBytes) ? 1 : 0;
        }
        // Only the gallery file is an unchanged copy; the 4x4 camera image yields other bytes than
        // the 3x3 PNG.
        assertEquals(1, copies);

        GridView other = open("currentJobid", "J1001").findViewById(R.id.galleryGridView);
        // Job J1001 shows no photos, since both were added to J0905.
        assertEquals(0, other.getAdapter().getCount());
    }
}
