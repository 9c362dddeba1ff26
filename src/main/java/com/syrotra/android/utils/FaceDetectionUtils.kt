package com.syrotra.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * Wrappers around ML Kit face detection. Only whether at least one face is found is reported.
 */
object FaceDetectionUtils {
    /**
     * Return face is included in image or not. Waits for the detection, so call it off the main
     * thread.
     * @param bitmap Image bitmap
     * @return face is included => Boolean
     */
    fun isFaceIncluded(bitmap: Bitmap): Boolean {
        // high-accuracy detection without landmarks or classification
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
            .build()

        // Rotation 0 treats the bitmap as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        val detector: FaceDetector = FaceDetection.getClient(options)

        var status = false

        val task = detector.process(image)
            .addOnSuccessListener { faces ->
                // Task completed successfully
                if (faces.isNotEmpty()) {
                    status = true
                }
            }
            .addOnFailureListener { e ->
                // Task failed with an exception
                e.printStackTrace()
            }

        try {
            status = Tasks.await(task).isNotEmpty()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }
        return status
    }

    /**
     * Report whether a face is included in the image
     * @param context Uses context to get file image from uri
     * @param uri file image uri path
     * @param callback Receives whether a face is included
     */
    fun isFaceIncluded(context: Context, uri: Uri, callback: (Boolean) -> Unit) {
        // high-accuracy landmark detection and face classification
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()

        // The callback runs exactly once on every path: success, detector failure, or unreadable
        // file.
        try {
            // Throws IOException when the uri cannot be opened or decoded. That is reported as no
            // face.
            val image = InputImage.fromFilePath(context, uri)
            val detector: FaceDetector = FaceDetection.getClient(options)
            // The listeners run when the Task completes, on the main thread by default, not before
            // this method returns.
            detector.process(image)
                .addOnSuccessListener { faces ->
                    // Task completed successfully
                    if (faces.isNotEmpty()) {
                        // Landmarks and classification are computed, but only whether the face
                        // list is empty decides the result.
                        callback.invoke(true)
                    } else {
                        callback.invoke(false)
                    }
                }
                .addOnFailureListener { e ->
                    // Task failed with an exception
                    callback.invoke(false)
                    e.printStackTrace()
                }

        } catch (e: IOException) {
            callback.invoke(false)
            e.printStackTrace()
        }
    }


}
