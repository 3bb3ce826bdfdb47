// Stand-in for MLSDev's RxImagePicker (not served): HiddenActivity runs the camera or gallery pick
// and the picked image's Uri is emitted once (nothing when the pick is cancelled).
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxImagePicker {
    private static PublishSubject<Uri> subject;
    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    public Observable<Uri> requestImage(Sources source) {
        subject = PublishSubject.create();
        context.startActivity(new Intent(context, HiddenActivity.class).putExtra("source", source));
        return subject;
    }

    static void onPicked(Uri uri) {
        if (uri != null) {
            subject.onNext(uri);
        }
        subject.onComplete();
    }
}
