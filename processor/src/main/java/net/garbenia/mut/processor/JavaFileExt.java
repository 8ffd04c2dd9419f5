/*
 * Writes a generated JavaPoet file through the processor's Filer and rethrows any IOException
 * unchecked, so callers inside process need no checked handling.
 */
package net.garbenia.mut.processor;

import com.palantir.javapoet.JavaFile;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.annotation.processing.Filer;

final class JavaFileExt {
    static void writeToUnchecked(JavaFile javaFile, Filer filer) {
        try {
            javaFile.writeTo(filer);
        } catch (IOException caught) {
            throw new UncheckedIOException(caught);
        }
    }

    private JavaFileExt() {
        throw new UnsupportedOperationException();
    }
}
