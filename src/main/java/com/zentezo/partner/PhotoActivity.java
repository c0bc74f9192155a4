/*
 * Keeps the photos of one job as files in a per-job folder under the app's private files, adds
 * them from the camera app or the gallery, and shows them in a grid. onCreate picks the folder
 * from the intent extras and creates it, the two buttons start the outside apps, and
 * onActivityResult copies what comes back into a new file. At start and after each accepted
 * result, showPhotos lists the folder again and replaces the grid's adapter, so the grid reflects
 * the files on disk.
 */
package com.zentezo.partner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentezo.partner.databinding.PhotoRowBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Photos of one job, kept in the app's files under photos/<jobId>: taken with the camera app or
 * picked from the gallery, and shown in a grid.
 */
public class PhotoActivity extends AppCompatActivity {

    /**
     * The request codes let onActivityResult tell a camera result from a gallery one; any code
     * other than REQUEST_CAMERA is handled as a gallery pick.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;
    private File photoDir;
    private GridView galleryGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // MapsActivity sends "currentJobid", JobHistoryDetailActivity "jobFromHistory".
        String jobId = getIntent().getStringExtra("currentJobid");
        if (jobId == null) {
            jobId = getIntent().getStringExtra("jobFromHistory");
        }
        // With neither extra set, jobId is null and the folder becomes photos/null; mkdirs creates
        // the parent too and does nothing if the folder exists.
        photoDir = new File(getFilesDir(), "photos/" + jobId);
        photoDir.mkdirs();

        galleryGridView = findViewById(R.id.galleryGridView);

        findViewById(R.id.btnSelectphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });

        findViewById(R.id.btnSelectphoto2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });

        showPhotos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data intent, adds nothing and skips the grid refresh.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // createTempFile puts a unique random part between "job" and ".jpg", so a new photo
            // does not overwrite an older one.
            File photo = File.createTempFile("job", ".jpg", photoDir);
            OutputStream out = new FileOutputStream(photo);
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera app returns a thumbnail in "data".
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB at a time until read returns no more bytes.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            out.close();
        } catch (IOException e) {
            System.out.println("ERROR PhotoActivity : " + e.getMessage());
        }
        showPhotos();
    }

    private void showPhotos() {
        File[] photos = photoDir.listFiles();
        // File sorts by path, so the grid follows the random generated names, not the order the
        // photos were taken.
        Arrays.sort(photos);
        galleryGridView.setAdapter(new PhotoAdapter(photos));
    }

    class PhotoAdapter extends BaseAdapter {

        private File[] photos;

        PhotoAdapter(File[] photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.length;
        }

        @Override
        public Object getItem(int position) {
            return photos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and decodes the whole file; convertView is not used.
            PhotoRowBinding row = PhotoRowBinding.inflate(getLayoutInflater());
            row.jobPhoto.setImageBitmap(BitmapFactory.decodeFile(photos[position].getPath()));
            return row.getRoot();
        }
    }
}
