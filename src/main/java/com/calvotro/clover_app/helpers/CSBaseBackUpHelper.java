/*
 * Writes encrypted backups of subclass-supplied JSON into a public external storage directory,
 * lists them, exports them through the system document picker and reads them back in. Subclasses
 * supply the directory name, the JSON, the key, the file suffix and what to do with restored JSON.
 * This class handles permissions, encryption through CSEncryptHelper, dialogs and toasts. Export
 * and import both leave the activity and come back through dealWithResult, and permission prompts
 * come back through dealWithPermission, so the host must forward those callbacks here.
 * mTempExportFile and mTempImportUri carry the pending file or URI across these round trips, and
 * setContext must be called before anything that reads mContext.
 */
package com.calvotro.clover_app.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.models.CSBackupListItem;
import com.calvotro.clover_app.ui.fragment.CSBackupFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CSBaseBackUpHelper {
    /**
     * Request codes for the two document-picker activities; dealWithResult tells an export result
     * from an import result by these values.
     */
    private static final int CS_REQUEST_CODE_CREATE_BACKUP = 10301;
    private static final int CS_REQUEST_CODE_FIND_BACKUP = 10302;

    /**
     * Permission request codes passed to requestPermissions; dealWithPermission uses them to
     * decide what to resume once the user answers.
     */
    public static final int CS_PERMISSION_REQUEST_CODE_DO_BACKUP = 10201;
    public static final int CS_PERMISSION_REQUEST_CODE_EDIT_BACKUP = 10202;
    public static final int CS_PERMISSION_REQUEST_CODE_IMPORT_BACKUP = 10203;

    protected Context mContext;
    /**
     * File picked in exportFile, kept so exportBackupDataASync can copy it when the
     * create-document result arrives later.
     */
    private File mTempExportFile;
    /**
     * URI parked while the storage permission prompt is open during an import, so
     * dealWithPermission can retry that import after a grant.
     */
    private Uri mTempImportUri;

    protected abstract String getBackupDictionaryName();
    protected abstract String getMainItemName();
    protected abstract String getBackupJson();
    /**
     * getEncryptKey takes precedence both when writing and when reading; getEncryptRawKey is
     * consulted only when this returns null.
     */
    protected abstract String getEncryptKey();
    /**
     * Returns null by default and is used as the AES key bytes only when getEncryptKey returns
     * null.
     */
    protected byte[] getEncryptRawKey(){return null;}
    protected abstract String getBackupHint();
    protected abstract String getBackupFileSuffix();
    /**
     * Receives the decrypted JSON only after the user confirms the restore dialog in
     * loadBackupDataASync.
     */
    protected abstract void onLoadBackupData(Context mContext, String jsonString);
    public abstract void shareBackup(File file);

    public interface OnDeleteSuccessListener {
        void onDeleteSuccess();
    }

    /**
     * Keeps the application context rather than the given one, so the helper does not hold on to
     * an activity.
     */
    public CSBaseBackUpHelper setContext(Context context){
        mContext=context.getApplicationContext();
        return this;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Uses a timestamped name from generateBackupId and shows the toasts and the share dialog.
     */
    public void doBackup(Activity activity) {
        doBackup(activity, generateBackupId(),true);
    }

    public void doBackup(Activity activity, String backupId, boolean showDialog) {
        // checkPermission returns true when it had to ask for permission, so the backup stops
        // here; after a grant dealWithPermission re-runs it as doBackup(activity), which generates
        // a new id and shows the dialog whatever was passed in.
        if (checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.confirm_permission_to_backup), CS_PERMISSION_REQUEST_CODE_DO_BACKUP))
            return;

        // Creates the directory if it is missing; the result of mkdirs is ignored, so an existing
        // directory is fine.
        File clStorage = Environment.getExternalStoragePublicDirectory(getBackupDictionaryName());
        clStorage.mkdirs();
        File targetFile = backUpData(activity, clStorage, backupId, showDialog);
        // The dialog needs a written file; a null or failed backup has already shown its own toast
        // inside backUpData.
        if(showDialog && targetFile!=null) {
            String title = MessageFormat.format(mContext.getString(R.string.share_bak_file_alert_title), targetFile.getPath());
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(getBackupHint())
                    .setPositiveButton(mContext.getString(R.string.cs_share), (dialog, which) -> {
                        shareBackup(targetFile);
                    })
                    .setNeutralButton(mContext.getString(R.string.export_file), (dialog, which) -> {
                        exportFile(activity, targetFile);
                    })
                    .setNegativeButton(mContext.getString(R.string.confirm), (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        }
    }

    /**
     * Returns the written file, or null when there is no activity, getBackupJson returns null, or
     * encryption or writing throws. The JSON is encrypted into a hex string and written with the
     * platform default charset, replacing any existing file of the same name.
     */
    protected File backUpData(Activity activity, File clStorage, String fileName, boolean showDialog) {
        if (activity == null)
            return null;

        String stringJson = getBackupJson();
        if (stringJson != null) {
            File file = new File(clStorage, fileName);
            try {
                String encryptedDatabaseString;
                if(getEncryptKey()!=null)
                    encryptedDatabaseString = CSEncryptHelper.encrypt(getEncryptKey(), stringJson);
                else
                    encryptedDatabaseString = CSEncryptHelper.encrypt(getEncryptRawKey(), stringJson);
                file.createNewFile();
                FileOutputStream stream = new FileOutputStream(file);
                OutputStreamWriter writer = new OutputStreamWriter(stream);
                writer.append(encryptedDatabaseString);
                // Closing the writer flushes its buffered characters into the file and also closes
                // the underlying stream.
                writer.close();
                stream.flush();
                stream.close();

                if (showDialog)
                    Toast.makeText(activity, activity.getString(R.string.saved_to) + file.getPath(), Toast.LENGTH_SHORT).show();
                return file;
            } catch (IOException ioException) {
                if (showDialog)
                    Toast.makeText(activity, R.string.saved_failed, Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
                if (showDialog)
                    Toast.makeText(activity, R.string.saved_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (showDialog)
                Toast.makeText(activity, R.string.saved_null, Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Keeps only files whose names end with getBackupFileSuffix, ordered by newest modification
     * time first. Returns an empty list when listFiles gives null (missing or unreadable
     * directory) or no files.
     */
    public List<CSBackupListItem> getBackupList() {
        List<CSBackupListItem> filePathList = new ArrayList<>();
        File publicDir = Environment.getExternalStoragePublicDirectory(getBackupDictionaryName());
        File[] files = publicDir.listFiles();
        if(files==null || files.length==0)
            return filePathList;
        // Newest backups first
        Arrays.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        for (File item : files) {
            if (item.getName().endsWith(getBackupFileSuffix()))
                filePathList.add(new CSBackupListItem(item.getName(), item.getPath()));
        }
        return filePathList;
    }

    /**
     * Returns true when the permission had to be requested, so the caller should stop; for this
     * code dealWithPermission only shows a toast on denial and resumes nothing.
     */
    public boolean checkPermissionBeforeEdit(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.confirm_permission_to_edit_backup), CS_PERMISSION_REQUEST_CODE_EDIT_BACKUP);
    }

    /**
     * Returns true only when a request was actually made, meaning the caller must wait for the
     * result. Below Android M it always returns false, because permissions are granted at install.
     * The rationale toast appears only when the system asks for one and a text is given.
     */
    private static boolean checkPermission(Activity activity, String permission, String confirm_permission_text, int request_code) {
        boolean needRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission) && confirm_permission_text!=null) {
                    Toast.makeText(activity, confirm_permission_text, Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission},
                        request_code);
            }
        }
        return needRequest;
    }

    /**
     * The name is year, month and day joined by underscores, then an underscore and 24-hour hours,
     * minutes and seconds, then the suffix. Names therefore sort in time order, and two backups in
     * the same second share a name.
     */
    protected String generateBackupId() {
        return DateFormat.format("yyyy_MM_dd_HHmmss", Calendar.getInstance().getTime()).toString() + getBackupFileSuffix();
    }

    public void dealWithResult(Activity activity, int requestCode, int resultCode, Intent resultData) {
        dealWithResult(activity, requestCode, resultCode, resultData, null);
    }

    /**
     * Anything but RESULT_OK is ignored, so a cancelled picker has no effect. On import, the
     * fragment list is refreshed right after the import call returns, which picks up the copy
     * placed in the backup directory.
     */
    public void dealWithResult(Activity activity, int requestCode, int resultCode, Intent resultData, CSBackupFragment backupFragment) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CS_REQUEST_CODE_CREATE_BACKUP) {
                exportBackupDataASync(resultData, mTempExportFile);
            } else if (requestCode == CS_REQUEST_CODE_FIND_BACKUP) {
                importBackupDataASync(activity, resultData);
                if (backupFragment != null)
                    backupFragment.refreshBackupData();
            }
        }
    }

    /**
     * Only the first grant result is read, because each request asks for a single permission. An
     * empty array, which the platform delivers when the request is interrupted, is ignored.
     */
    public void dealWithPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CS_PERMISSION_REQUEST_CODE_DO_BACKUP:
                if (grantResults.length == 0)
                    return;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doBackup(activity);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.confirm_permission_to_backup), Toast.LENGTH_SHORT).show();
                }
                break;
            case CS_PERMISSION_REQUEST_CODE_IMPORT_BACKUP:
                if (grantResults.length == 0)
                    return;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the URI that importBackupDataASync saved when it raised the
                    // prompt.
                    importBackupDataASync(activity,mTempImportUri);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.confirm_permission_to_import_backup), Toast.LENGTH_SHORT).show();
                }
                break;
            case CS_PERMISSION_REQUEST_CODE_EDIT_BACKUP:
                if (grantResults.length == 0)
                    return;
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, mContext.getString(R.string.confirm_permission_to_edit_backup), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Deletes only after the user confirms; the listener is called after File.delete without
     * looking at its boolean result.
     */
    public void deleteBackup(Activity activity, File file, OnDeleteSuccessListener successListener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_backup_title)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    file.delete();
                    if (successListener != null)
                        successListener.onDeleteSuccess();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * The file is remembered before the picker opens, because the result arrives later in
     * dealWithResult without it.
     */
    public void exportFile(Activity activity, File file) {
        mTempExportFile = file;
        createExportFile(activity, "*/*", file.getName());
    }

    /**
     * The picker offers fileName as the suggested title, and the chosen URI comes back under
     * CS_REQUEST_CODE_CREATE_BACKUP.
     */
    private static void createExportFile(Activity activity, String mimeType, String fileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivityForResult(intent, CS_REQUEST_CODE_CREATE_BACKUP);
    }

    /**
     * Copies the backup file's bytes into the URI the user created, opened for writing through the
     * content resolver. It does nothing without result data, a remembered file or a URI, and any
     * open or copy failure is logged and shown as a toast.
     */
    private void exportBackupDataASync(Intent data, File backupFile) {
        if (data != null && backupFile != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            try (FileChannel src = new FileInputStream(backupFile).getChannel();
                 ParcelFileDescriptor parcelFileDescriptor = mContext.getContentResolver().
                        openFileDescriptor(uri, "w");
                 FileOutputStream fileOutputStream =
                        new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                 FileChannel dest = fileOutputStream.getChannel()) {
                // Copies from position 0 the full length the source has at this moment.
                src.transferTo(0, src.size(), dest);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.saved_failed, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.saved_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Accepts any MIME type; the picked document comes back under CS_REQUEST_CODE_FIND_BACKUP.
     */
    public void selectImportBackup(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, CS_REQUEST_CODE_FIND_BACKUP);
    }

    /**
     * Takes the URI from the intent's data, or else from the first clip item. It returns quietly
     * when neither gives a URI, when there is no activity, or when setContext was never called.
     */
    public void importBackupDataASync(Activity activity, Intent data) {
        if (data == null ||
                mContext == null || activity==null)
            return;
        Uri uri = null;
        if (data.getData() != null) {
            uri =data.getData();
        } else if (data.getClipData()!=null && data.getClipData().getItemAt(0)!=null) {
            uri =data.getClipData().getItemAt(0).getUri();
        }
        if(uri==null)
            return;

        importBackupDataASync(activity,uri);
    }

    private void importBackupDataASync(Activity activity,Uri uri) {
        if (uri == null ||
                mContext == null || activity==null)
            return;

        // When the permission must be requested, the URI is parked in mTempImportUri and the
        // import restarts from dealWithPermission.
        if (checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.confirm_permission_to_backup), CS_PERMISSION_REQUEST_CODE_IMPORT_BACKUP)) {
            mTempImportUri=uri;
            return;
        }


        // Opens the picked document read-only; the descriptor and the stream are both closed when
        // the block ends.
        try (ParcelFileDescriptor parcelFileDescriptor =
                    mContext.getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream fileInputStream =
                    new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
            File backupDir = Environment.getExternalStoragePublicDirectory(getBackupDictionaryName());
            backupDir.mkdirs();

            String originFileName = null;
            // The display name comes from the provider's OpenableColumns; if the query returns no
            // row, the name stays null.
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                originFileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
            if (cursor != null)
                cursor.close();

            if(originFileName!=null) {
                // Only the last path segment is kept, and empty, "." and ".." names are dropped,
                // so the copy stays inside backupDir.
                originFileName = new File(originFileName).getName();
                if(originFileName.isEmpty() || originFileName.equals(".") || originFileName.equals(".."))
                    originFileName = null;
            }

            // Fallback name used when the provider gave no usable display name.
            if(originFileName==null)
                originFileName="default.ibtr";

            File destFile = new File(backupDir, originFileName);
            // An existing file with the same name is left as it is and nothing is copied; the
            // restore below still reads from the picked document.
            if(!destFile.exists()) {
                FileChannel src = fileInputStream.getChannel();
                try (FileChannel dest = new FileOutputStream(destFile).getChannel()) {
                    src.transferTo(0, src.size(), dest);
                }
            }

            // transferTo with an explicit position leaves the channel's own position unchanged, so
            // this reader starts again at the first byte of the picked document.
            if(parcelFileDescriptor!=null) {
                FileReader fileReader = new FileReader(parcelFileDescriptor.getFileDescriptor());
                loadBackupDataASync(activity, fileReader);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.backup_import_failed, Toast.LENGTH_SHORT).show();
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(mContext, R.string.backup_import_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the pattern with the path as argument {0} and the hints as argument {1}.
     */
    public static String getBackupHintText(Context context, String hints, String path) {
        return MessageFormat.format(context.getString(R.string.cs_bak_file_alert_text), path, hints);
    }

    public static String getBackupShareText(Context context, String path) {
        return MessageFormat.format(context.getString(R.string.cs_share_backup_text), path);
    }

    /**
     * A missing file is only logged; no toast is shown.
     */
    public void loadBackupDataASync(Activity activity, File file){
        try {
            FileReader fileReader=new FileReader(file);
            loadBackupDataASync(activity, fileReader);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins all lines without separators, so line breaks in the stored hex text are dropped before
     * decoding. The decrypted text must be a JSON object with a long mTimeStamp and, when
     * getMainItemName is non-null, an array under that name whose length goes into the message.
     * Any read, decrypt or parse failure shows a toast and stops.
     */
    public void loadBackupDataASync(Activity activity,FileReader fileReader) {
        if(fileReader==null)
            return;

        String text;
        StringBuilder stringBuilder = new StringBuilder();
        try{
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((text = bufferedReader.readLine()) != null){
                stringBuilder.append(text);
            }
            bufferedReader.close();
        }
        catch(IOException e){
            Toast.makeText(activity, R.string.backup_import_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        long timeStamp;
        int count;
        String resultString;
        try{
            if(getEncryptKey()!=null)
                resultString = CSEncryptHelper.decrypt(getEncryptKey(), stringBuilder.toString());
            else
                resultString = CSEncryptHelper.decrypt(getEncryptRawKey(), stringBuilder.toString());
            JSONObject jsonObject = new JSONObject(resultString);
            timeStamp = jsonObject.getLong("mTimeStamp");
            String itemName=getMainItemName();
            if(itemName!=null){
                JSONArray jsonNodes=jsonObject.getJSONArray(itemName);
                count = jsonNodes.length();
            }
            else {
                // A count of -1 means no count is available and selects the shorter message
                // pattern.
                count=-1;
            }
        }
        catch (Exception e) {
            Toast.makeText(activity, R.string.backup_import_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // A timestamp of 0 ends the import silently, with no dialog and no data loaded.
        if (timeStamp != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            // The date goes into the message as {0}, and the count, when present, as {1}.
            String date = DateFormat.format("yyyy_MM_dd_HH:mm", calendar.getTime()).toString();

            String message=count!=-1 ?
                    MessageFormat.format(activity.getResources().getString(R.string.load_backup_title), date, count) :
                    MessageFormat.format(activity.getResources().getString(R.string.load_backup_title_short), date);

            String jsonString=resultString;
            new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    onLoadBackupData(activity,jsonString);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .show();
        }
    }
}
