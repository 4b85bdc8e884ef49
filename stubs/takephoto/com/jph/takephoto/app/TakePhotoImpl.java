// Stand-in for TakePhoto 4.x TakePhotoImpl (com.jph.takephoto.app): starts the camera or gallery app, then crops
// the returned picture (centred, to the crop size) into the output file and compresses a copy beside it.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_CAPTURE = 0x3001, REQUEST_PICK = 0x3002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri, captureUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle saved) {
        if (saved == null) return;
        outUri = saved.getParcelable("takephoto.out");
        captureUri = saved.getParcelable("takephoto.capture");
        cropOptions = (CropOptions) saved.getSerializable("takephoto.crop");
        compressConfig = (CompressConfig) saved.getSerializable("takephoto.compress");
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putParcelable("takephoto.out", outUri);
        out.putParcelable("takephoto.capture", captureUri);
        out.putSerializable("takephoto.crop", cropOptions);
        out.putSerializable("takephoto.compress", compressConfig);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        captureUri = Uri.fromFile(new File(dir, "takephoto_capture.jpg"));
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri), REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        outUri = outPutUri;
        cropOptions = options;
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "no app can handle " + intent.getAction());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source = requestCode == REQUEST_CAPTURE ? captureUri : data == null ? null : data.getData();
        String outPath = outUri == null ? null : outUri.getPath();
        if (source == null || outPath == null) {
            listener.takeFail(TResult.of(null), "no picture returned");
            return;
        }
        try {
            Bitmap picture;
            try (InputStream in = activity.getContentResolver().openInputStream(source)) {
                picture = in == null ? null : BitmapFactory.decodeStream(in);
            }
            if (picture == null) throw new IOException("not a picture: " + source);
            File out = new File(outPath);
            write(crop(picture), out, 90);
            String compressed = compressConfig == null ? null : compress(out);
            listener.takeSuccess(TResult.of(new TImage(outPath, compressed)));
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(new TImage(outPath, null)), e.getMessage());
        }
    }

    /**
     * The user never picks the region here and withOwnCrop is ignored, whereas TakePhoto opens a
     * crop screen, its own or the system's according to withOwnCrop. Instead, the largest centred
     * area with the output's aspect ratio is scaled to outputX by outputY. For example, a
     * 4000x3000 picture cropped to 1000x1000 gives 4000*1000 > 3000*1000, so cw = 3000, and the
     * source rect runs from 500,0 to 3500,3000.
     */
    private Bitmap crop(Bitmap src) {
        if (cropOptions == null || cropOptions.getOutputX() <= 0 || cropOptions.getOutputY() <= 0) return src;
        int ox = cropOptions.getOutputX(), oy = cropOptions.getOutputY(), w = src.getWidth(), h = src.getHeight();
        int cw = w, ch = h;
        if ((long) w * oy > (long) h * ox) cw = (int) ((long) h * ox / oy);
        else ch = (int) ((long) w * oy / ox);
        Bitmap dst = Bitmap.createBitmap(ox, oy, Bitmap.Config.ARGB_8888);
        new Canvas(dst).drawBitmap(src, new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2),
                new Rect(0, 0, ox, oy), new Paint(Paint.FILTER_BITMAP_FLAG));
        return dst;
    }

    /** Scales the picture so its longer side fits maxPixel, then lowers JPEG quality until it fits maxSize. */
    private String compress(File original) throws IOException {
        Bitmap bm = BitmapFactory.decodeFile(original.getPath());
        if (bm == null) throw new IOException("cannot read " + original);
        int max = Math.max(bm.getWidth(), bm.getHeight()), limit = compressConfig.getMaxPixel();
        if (limit > 0 && max > limit) {
            bm = Bitmap.createScaledBitmap(bm, bm.getWidth() * limit / max, bm.getHeight() * limit / max, true);
        }
        File out = new File(original.getParentFile(), "compress_" + original.getName());
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
            bytes.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (compressConfig.getMaxSize() <= 0 || bytes.size() <= compressConfig.getMaxSize() || quality <= 10) break;
            quality -= 10;
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getPath();
    }

    private static void write(Bitmap bm, File file, int quality) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (OutputStream os = new FileOutputStream(file)) {
            if (!bm.compress(Bitmap.CompressFormat.JPEG, quality, os)) throw new IOException("cannot write " + file);
        }
    }
}
