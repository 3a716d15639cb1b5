/*
 * Prefetches every image URL the presenter reports into the image pipeline's disk cache and shows
 * progress in a progress bar and a text view. In the background it first asks the pipeline, URL by
 * URL, whether each image is already cached. It polls until every answer or failure is counted,
 * then downloads only the uncached images one after another, each completion starting the next.
 * The first prefetch call blocks the background thread until the chain sets prefetchFinished.
 * Progress updates and onPostExecute can both report completion to the listener, and
 * finishNotified limits that to one call.
 */
package com.calvotro.jewel.ui.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.watch.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class DownloadOfflineImagesTask extends AsyncTask<Context, Integer, Boolean> {
    TextView textView;
    ProgressBar progressBar;
    OnLoadFinishedListener listener;

    /**
     * Count of cache checks answered or failed; pipeline callbacks raise it under the uncached
     * lock while the background thread polls it.
     */
    volatile int processed = 0;
    /**
     * Number of cache checks subscribed; only the background thread changes it.
     */
    int requested = 0;
    boolean prefetchFinished;
    boolean finishNotified;
    int downloaded;
    /**
     * Number of uncached URLs, which is the download count that progress is measured against.
     */
    int total;

    public DownloadOfflineImagesTask(ProgressBar progressBar, TextView textView, OnLoadFinishedListener listener) {
        this.progressBar = progressBar;
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown while the cache checks run, before any count is known.
        textView.setText(R.string.collecting);
    }

    @Override
    protected Boolean doInBackground(Context... params) {
        total = 0;
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();

        final List<String> uncached = new ArrayList<>();

        // Null URLs are skipped and never counted in requested.
        final List<String> images = Presenter.getAllImageUrl(params[0]);
        for (final String url : images) {
            if(url == null) {
                continue;
            }
            // The caller-thread executor runs each callback on whichever thread delivers the
            // result, so the list and counters are updated under the uncached lock.
            imagePipeline.isInDiskCache(Uri.parse(url)).subscribe(
                    new BaseDataSubscriber<Boolean>() {
                        @Override
                        protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                            synchronized (uncached) {
                                processed++;
                                if (dataSource != null && dataSource.isFinished()) {
                                    Boolean cached = dataSource.getResult();
                                    // Only a finished result of false marks the URL for download;
                                    // a failed check counts as processed but adds nothing.
                                    if (!cached) {
                                        uncached.add(url);
                                        total++;
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onFailureImpl(DataSource<Boolean> dataSource) {
                            synchronized (uncached) {
                                processed++;
                            }
                        }
                    },
                    CallerThreadExecutor.getInstance());
            requested++;
        }

        //wait for the calls to "is in disk cache" returns
        try {
            // Loops while processed is less than requested, checking for cancellation every 100
            // ms; with no requests it skips waiting. Cancelling returns false here, before any
            // download starts.
            while (requested >= processed + 1 && requested > 0) {
                if(isCancelled()) {
                    return false;
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the task goes on to download whatever has been
            // collected.
            e.printStackTrace();
        }

        downloaded = 0;

        synchronized (uncached) {
            // Holding the uncached lock here does not block the chain, because waiting on the same
            // list inside prefetchImages releases it.
            prefetchImages(imagePipeline, uncached, 0, true);
        }

        return true;
    }

    /**
     * Starts the download at index, and each success or failure calls this method again for index
     * + 1 until the last URL or a cancellation sets prefetchFinished. For three URLs, index 0
     * finishes, then 1 starts, then 2, whose completion wakes the waiter. Only the first call,
     * with isWaitNeeded true, blocks.
     */
    protected void prefetchImages(final ImagePipeline imagePipeline, final List<String> urls,
                                              final int index, boolean isWaitNeeded) {
        // With nothing to download it returns at once without waiting and publishes no progress,
        // so onProgressUpdate never runs with a total of zero.
        if(urls == null || urls.size() == 0) {
            synchronized (Thread.currentThread()) {
                Thread.currentThread().notifyAll();
            }
            return;
        }

        DataSource<Void> dataSource =
                imagePipeline.prefetchToDiskCache(ImageRequest.fromUri(urls.get(index)), null);

        dataSource.subscribe(
                new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(
                            DataSource<Void> dataSource) {
                        // Intermediate results are ignored; only a finished prefetch counts as one
                        // download.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        downloaded++;
                        publishProgress(downloaded);
                        if ((index + 1) >= urls.size() || isCancelled()) {
                            synchronized (urls) {
                                prefetchFinished = true;
                                urls.notifyAll();
                            }
                        } else {
                            prefetchImages(imagePipeline, urls, index + 1, false);
                        }
                    }

                    @Override
                    protected void onFailureImpl(
                            DataSource<Void> dataSource) {
                        // A failed download still advances the count and the chain, so one bad URL
                        // neither stalls progress nor stops the later URLs.
                        downloaded++;
                        publishProgress(downloaded);
                        if ((index + 1) >= urls.size() || isCancelled()) {
                            synchronized (urls) {
                                prefetchFinished = true;
                                urls.notifyAll();
                            }
                        } else {
                            prefetchImages(imagePipeline, urls, index + 1, false);
                        }
                    }
                },
                CallerThreadExecutor.getInstance());

        if(isWaitNeeded) {
            try {
                synchronized (urls) {
                    // The loop keeps the thread waiting if it wakes before the flag is set.
                    while (!prefetchFinished) {
                        urls.wait();
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait before prefetchFinished is set, so doInBackground
                // returns true while downloads may still be in flight.
                e.printStackTrace();
                synchronized (urls) {
                    urls.notifyAll();
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Percentage of uncached images done, for example 3 of 12 gives 3 / 12 * 100 = 25.
        progressBar.setProgress((int) ((float)values[0] / total * 100));
        if (values[0] >= total) {
            textView.setText(R.string.done);
            // onPostExecute also notifies the listener on a true result; the flag keeps it to one
            // call.
            if (listener != null && !finishNotified) {
                finishNotified = true;
                listener.onLoadFinished();
            }
        } else {
            // Shows the running count, such as the downloading label followed by 3/12.
            textView.setText(textView.getResources().getString(R.string.downloading) + values[0] + "/" + total);
        }
    }

    @Override
    protected void onPostExecute(Boolean finished) {
        // A false result leaves the text and the listener untouched.
        if(finished) {
            textView.setText(R.string.done);
            if (listener != null && !finishNotified) {
                finishNotified = true;
                listener.onLoadFinished();
            }
        }
    }

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }
}
