// Stand-in for com.ajts.androidmads.library:SQLiteToExcel, which is not served here. A small working
// replacement: exportAllTables(fileName, listener) writes every table of the app database `dbName`
// (one worksheet per table, a header row of column names, then the rows) to exportPath/fileName as an
// Excel 2003 XML spreadsheet ("SpreadsheetML", which Excel opens under an .xls name). As the library,
// it calls onStart() at once and onCompleted(filePath) or onError(e) later on the main thread.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class SQLiteToExcel {
    private final Context context;
    private final String dbName;
    private final String exportPath;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        this.context = context;
        this.dbName = dbName;
        this.exportPath = exportPath;
    }

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    public void exportAllTables(String fileName, final ExportListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            // The export runs right here on the calling thread, so exportAllTables returns only
            // after the file is written; the library runs the export on a worker thread, and only
            // the callbacks come back to the main thread.
            final String filePath = export(fileName);
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(filePath);
                    }
                });
            }
        } catch (final Exception e) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
        }
    }

    private String export(String fileName) throws Exception {
        File dbFile = context.getDatabasePath(dbName);
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY);
        File file = new File(exportPath, fileName);
        try {
            List<String> tables = new ArrayList<>();
            Cursor names = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            try {
                while (names.moveToNext()) {
                    String name = names.getString(0);
                    if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                        tables.add(name);
                    }
                }
            } finally {
                names.close();
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                        + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                        + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
                for (String table : tables) {
                    writeSheet(database, table, out);
                }
                out.write("</Workbook>\n");
            } finally {
                out.close();
            }
        } finally {
            database.close();
        }
        return file.getAbsolutePath();
    }

    private void writeSheet(SQLiteDatabase database, String table, Writer out) throws Exception {
        Cursor cursor = database.rawQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"", null);
        try {
            out.write(" <Worksheet ss:Name=\"" + escape(table.length() > 31 ? table.substring(0, 31) : table)
                    + "\">\n  <Table>\n   <Row>\n");
            for (String column : cursor.getColumnNames()) {
                out.write("    <Cell><Data ss:Type=\"String\">" + escape(column) + "</Data></Cell>\n");
            }
            out.write("   </Row>\n");
            while (cursor.moveToNext()) {
                out.write("   <Row>\n");
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    int type = cursor.getType(i);
                    if (type == Cursor.FIELD_TYPE_NULL || type == Cursor.FIELD_TYPE_BLOB) {
                        out.write("    <Cell/>\n");
                    } else {
                        String kind = type == Cursor.FIELD_TYPE_STRING ? "String" : "Number";
                        out.write("    <Cell><Data ss:Type=\"" + kind + "\">" + escape(cursor.getString(i))
                                + "</Data></Cell>\n");
                    }
                }
                out.write("   </Row>\n");
            }
            out.write("  </Table>\n </Worksheet>\n");
        } finally {
            cursor.close();
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
