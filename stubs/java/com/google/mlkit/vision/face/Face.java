// Stand-in for ML Kit face detection (Face): a detected face; the app reads nothing from it.
package com.google.mlkit.vision.face;

public class Face {
    Face() {
    }
}
