/*
 * Static entry points to a native data extraction engine: each overload turns its engine enum into
 * its int value and its optional ConversionOptions into opts.a(), or 0L when opts is null or not
 * given, then makes one native call. String-returning overloads hand back the result, file
 * overloads write to outputFilename, and the XLSX variants read either from a path or from a
 * Filter's handle.
 */
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.filters.Filter;

import java.util.HashMap;

public class DataExtractionModule {

    public static boolean isModuleAvailable(DataExtractionEngine engine) throws PDFNetException {
        // Lets callers check that an engine is present before calling extractData with it.
        return IsModuleAvailable(engine.value);
    }

    public static String extractData(String filename, DataExtractionEngine engine) throws PDFNetException {
        // Passes 0L as the options handle, the same value the options overloads send for a null
        // opts.
        return ExtractDataAsString(filename, engine.value, 0L);
    }

    public static String extractData(String filename, DataExtractionEngine engine, ConversionOptions opts)  throws PDFNetException {
        return ExtractDataAsString(filename, engine.value, opts != null ? opts.a() : 0L);
    }

    public static void extractData(String filename, String outputFilename, DataExtractionEngine engine) throws PDFNetException {
        ExtractData(filename, outputFilename, engine.value, 0L);
    }

    public static void extractData(String filename, String outputFilename, DataExtractionEngine engine, ConversionOptions opts) throws PDFNetException {
        ExtractData(filename, outputFilename, engine.value, opts != null ? opts.a() : 0L);
    }

    public static void extractToXLSX(String filename, String outputFilename) throws PDFNetException {
        ExtractToXLSX(filename, outputFilename, 0L);
    }

    public static void extractToXLSX(String filename, String outputFilename, ConversionOptions opts) throws PDFNetException {
        ExtractToXLSX(filename, outputFilename, opts != null ? opts.a() : 0L);
    }

    public static void extractToXLSX(String outputFilename, Filter filter) throws PDFNetException {
        // Reads input from the Filter instead of a file path; filter must be non-null, since its
        // handle is fetched directly.
        ExtractToXLSXWithFilter(outputFilename, filter.__GetHandle(), 0L);
    }

    public static void extractToXLSX(String outputFilename, Filter filter, ConversionOptions opts) throws PDFNetException {
        ExtractToXLSXWithFilter(outputFilename, filter.__GetHandle(), opts != null ? opts.a() : 0L);
    }

    public enum DataExtractionEngine {
        e_tabular(0),
        e_form(1),
        e_doc_structure(2);
        private static HashMap<Integer, DataExtractionEngine> enginesByValue = new HashMap<Integer, DataExtractionEngine>();
        static {
            for (DataExtractionEngine engine : DataExtractionEngine.values()) {
                enginesByValue.put(engine.value, engine);
            }
        }
        /**
         * Each constant carries the int sent to native calls: 0 for tabular, 1 for form, 2 for doc
         * structure.
         */
        private DataExtractionEngine(int engine) {
            value = engine;
        }

        /**
         * Package-visible so the module's static methods can pass it to native code.
         */
        final int value;
    }

    private DataExtractionModule() {
        // no public constructor; only static utility methods
    }

    static native boolean IsModuleAvailable(int engine_int);

    static native String ExtractDataAsString(String path, int engine_int, long optsHandle);

    static native void ExtractData(String path, String output_path, int engine_int, long optsHandle);

    static native void ExtractToXLSX(String path, String output_path, long optsHandle);

    static native void ExtractToXLSXWithFilter(String output_path, long filterHandle, long optsHandle);
}
