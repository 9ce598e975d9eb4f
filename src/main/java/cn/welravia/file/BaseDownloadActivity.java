/*
 * Shows a dialog-style screen that downloads one attachment into a local temp folder, reports its
 * progress and then opens it. Intent extras give the download source, the file name, an optional
 * target folder and flags. initData checks that the name stays inside the folder before it starts
 * DownLoadUtils, whose callback sends each status to updateDownLoad, downLoadComplete or
 * downLoadFail. The open button or auto-open calls startWpsDoc or startFileView, chosen by the
 * isPartyDoc extra. Cancel or close deletes every file in the folder before finishing.
 */
package cn.welravia.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.utils.FileUtil;
import cn.welravia.common_config.utils.SDCardUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.net.retrofit.utils.DownLoadStatus;
import cn.welravia.net.retrofit.utils.DownLoadUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 下载附件显示界面
 */
public class BaseDownloadActivity extends BaseBusinessCompatActivity {
    private TextView fileNameText;
    private ImageView fileImageView;
    private TextView fileSizeText;
    private TextView titleText;
    private TextView downloadProgressText;// 下载点
    private TextView downloadSpeedText;// 下载速率
    private TextView downloadSizeText;// 已下载大小
    private TextView downloadUserTimeText;// 预计还需时间
    private TextView downloadRestTimeText;// 剩余时间
    private TextView downloadMessageText;// 错误信息
    private ProgressBar progressBar;// 进度条
    private LinearLayout downloadInfo;
    private Button btnOpen;
    private Button btnCancel;
    private Button btnClose;
    private View buttonLine;
    /**
     * startTime and totalSize are set by the first progress call, the one with downloadSize 0, and
     * every later call reads them to derive speed and remaining time.
     */
    private Date startTime;
    private Long totalSize;
    private Long localSize;
    private Date localTime;

    private String fileName;
    private String filePath;
    private String fileType;
    /**
     * Field defaults point at the primary external storage; initComponents recomputes the folder
     * from the mount state, and initData may replace it with the fileLocalPath extra.
     */
    private File SDpath = Environment.getExternalStorageDirectory();
    private String fileLocalPath = SDpath.getPath() + "/wisdom/v4/temp";
    /**
     * Stays false if the intent has no extras; otherwise initData reads the autoOpen extra with a
     * default of true.
     */
    private boolean autoOpen = false;
    /**
     * Set by the cancel handler so that a completion arriving afterwards does not auto-open the
     * file.
     */
    private boolean isCancel = false;
    /**
     * Rounds to at most one decimal digit, e.g. 3.14159 prints as 3.1; used for sizes, speed and
     * time.
     */
    private DecimalFormat df = new DecimalFormat("#.#");

    @Override
    protected void initComponents() {
        // Uses the primary external storage when it is mounted, otherwise the path from
        // SDCardUtil, always under the same relative folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SDpath = Environment.getExternalStorageDirectory();
            fileLocalPath = SDpath.getPath() + "/wisdom/v4/temp";
        } else {
            fileLocalPath = SDCardUtil.getExternalSdCardPath() + "/wisdom/v4/temp";
        }

        PermissionManagerUtil.requestWrite(this, new LoopPermissionCallback() {
            @Override
            public void onGranted() {

            }
        });

        fileImageView = (ImageView) findViewById(R.id.file_image);
        titleText = (TextView) findViewById(R.id.dialog_title);
        titleText.setText("附件下载");
        fileNameText = (TextView) findViewById(R.id.file_name);
        fileSizeText = (TextView) findViewById(R.id.file_size);

        downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
        downloadSpeedText = (TextView) findViewById(R.id.download_speed);
        downloadSizeText = (TextView) findViewById(R.id.download_size);
        downloadUserTimeText = (TextView) findViewById(R.id.download_user_time);
        downloadRestTimeText = (TextView) findViewById(R.id.download_rest_time);
        downloadMessageText = (TextView) findViewById(R.id.download_message);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);

        downloadInfo = (LinearLayout) findViewById(R.id.download_info);
        buttonLine = findViewById(R.id.button_line);

        btnOpen = (Button) findViewById(R.id.download_open);
        btnCancel = (Button) findViewById(R.id.download_cancel);

        btnClose = (Button) findViewById(R.id.dialog_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Deletes the downloaded files, then runs the cancel handler, which deletes them
                // again, sets isCancel and finishes.
                cancleAction();
                btnCancel.callOnClick();
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPartyDoc chooses between launching the fixed office app and the generic
                // ACTION_VIEW viewer.
                boolean isPartyDoc = getIntent().getBooleanExtra("isPartyDoc", false);
                if (isPartyDoc) {
                    startWpsDoc();
                } else {
                    startFileView();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every file in the download folder is removed, not just this attachment. If the
                // folder is missing, listFiles returns null and the loop throws; the catch absorbs
                // this, and finish runs in all cases.
                try {
                    isCancel = true;
                    File fp = new File(fileLocalPath);
                    File[] list = fp.listFiles();
                    for (File file : list) {
                        file.delete();
                    }
                } catch (Exception e) {

                } finally {
                    finish();
                }
            }
        });
    }

    /**
     * Does the same deletion as the cancel handler but without setting isCancel or finishing.
     */
    private void cancleAction() {
        try {
            File fp = new File(fileLocalPath);
            File[] list = fp.listFiles();
            for (File file : list) {
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initData() {
        // Reads fileName, filePath (the source passed to DownLoadUtils), autoOpen, and
        // fileLocalPath, which replaces the default folder only when it is non-empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
            filePath = bundle.getString("filePath");
            autoOpen = this.getIntent().getBooleanExtra("autoOpen", true);
            fileLocalPath = StringUtil.isEmptyOrNull(bundle.getString("fileLocalPath")) ? fileLocalPath : bundle.getString("fileLocalPath");
        }
        // Uses the views found in initComponents and needs a non-null fileName.
        setFileNameAndImage();
        File fp = new File(fileLocalPath);
        if (!fp.exists()) {
            fp.mkdirs();
        }
        // Refuses to download when the name resolves outside the folder, e.g. "../x.pdf"; the
        // failure message is shown and no request starts.
        if (!isInsideFolder(fp, fileName)) {
            downLoadFail("附件下载出现异常!");
            return;
        }
        DownLoadUtils.downloadFile(filePath, fileLocalPath, fileName,
                new DownLoadUtils.Callback() {

                    @Override
                    public void enqueue(DownLoadStatus status,
                                        int progress, long downloadSize, long readSize) {
                        // A null status, or any status not listed below, is ignored.
                        if (status != null) {
                            switch (status) {
                                case DOWNLOAD_FAIL:
                                    downLoadFail("附件下载出现异常!");
                                    break;
                                case DOWNLOAD_COMPLETE:
                                    downLoadComplete();
                                    break;
                                case UPDATE_PROGRESS:
                                    updateDownLoad(progress, downloadSize,
                                            readSize);
                                    break;
                                case CONNECT_FAIL:
                                    downLoadFail("附件地址链接异常");
                                    break;
                            }
                        }

                    }
                });

    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved first. Appending the
     * separator keeps a sibling such as /a/temp2/f from matching base /a/temp. A name that
     * resolves to the folder itself returns false, and so does an IOException.
     */
    private boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected int getMainContentViewId() {
        // Requests a translucent status bar as a side effect of supplying the layout id.
        setTranslucentStatusBar(true, false);
        return R.layout.v0_common_attachment_download;
    }

    private void updateDownLoad(int progress, long downloadSize, long readSize) {
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        // downloadSize 0 marks the first callback: it records the start time and takes readSize as
        // the total size, which later calls subtract from.
        if (downloadSize == 0) {
            startTime = new Date();
            totalSize = readSize;
            String localSizeStr = FileUtil.getFileSize(totalSize, df);
            fileSizeText.setText(localSizeStr);
            String ks = "0" + "%";
            downloadProgressText.setText(ks);
        } else {
            try {
                localSize = downloadSize;
                localTime = new Date();
                // Elapsed seconds rounded to one decimal, e.g. 4000 ms gives 4.0.
                double downloadTime = Double.valueOf(df
                        .format((localTime.getTime() - startTime.getTime()) / 1000.0));
                // 下载时间等于0时，无法计算下载速率
                if (downloadTime > 0) {
                    // Computes speed in KB/s and remaining seconds. E.g. 2048000 of 4096000 bytes
                    // after 4.0 s gives 2048000/1024/4 = 500.0 K/S and (4096000-2048000)/1024/500
                    // = 4.0 s. Any exception here leaves the views unchanged.
                    double spped = Double.valueOf(df.format(localSize / 1024.0
                            / downloadTime));
                    double restTime = Double.valueOf(df
                            .format((totalSize - localSize) / 1024.0 / spped));
                    String localSizeStr = FileUtil.getFileSize(localSize, df);
                    // 更新
                    downloadSizeText.setText(localSizeStr);
                    downloadSpeedText.setText("(" + spped + "K/S" + ")");
                    downloadUserTimeText.setText("预计还需：");
                    downloadRestTimeText.setText(restTime + "秒");
                    String ks = progress + "%";
                    downloadProgressText.setText(ks);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turns the cancel button into a close button and shows the open button. Auto-open runs only
     * when autoOpen is set and the user has not cancelled.
     */
    private void downLoadComplete() {
        btnCancel.setText("关闭");
        downloadProgressText.setText("100%");
        downloadMessageText.setText("附件下载完成！");
        downloadMessageText.setVisibility(View.VISIBLE);
        downloadInfo.setVisibility(View.GONE);
        btnOpen.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);
        if (!isCancel && autoOpen) {
            boolean isPartyDoc = getIntent().getBooleanExtra("isPartyDoc", false);
            if (isPartyDoc) {
                startWpsDoc();
            } else {
                startFileView();
            }
        }
    }

    /**
     * Hides the progress block and shows the message; the buttons stay as they were.
     */
    private void downLoadFail(String error) {
        downloadMessageText.setText(error);
        downloadMessageText.setVisibility(View.VISIBLE);
        downloadInfo.setVisibility(View.GONE);
    }

    private void setFileNameAndImage() {
        fileNameText.setText(this.fileName);
        // Takes the text after the last dot, e.g. "Report.DOCX" gives "docx", which contains "doc"
        // and gets the word icon. A name without a dot makes substring(-1) throw. The checks use
        // contains, so the first matching branch wins, and unknown types keep the layout's image.
        String fileTypeLower = fileName.toLowerCase();
        fileType = fileTypeLower.substring(fileTypeLower.lastIndexOf("."));
        fileType = fileType.replace(".", "");
        fileType = fileType.toLowerCase();
        if (fileType.contains("png") || fileType.contains("jpg")
                || fileType.contains("gpeg") || fileType.contains("gif")
                || fileType.contains("bmp")) {
            fileImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.v0_atta_img));
        } else if (fileType.contains("txt")) {
            fileImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.v0_atta_txt));
        } else if (fileType.contains("doc")) {
            fileImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.v0_atta_word));
        } else if (fileType.contains("ppt")) {
            fileImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.v0_atta_ppt));
        } else if (fileType.contains("xls")) {
            fileImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.v0_atta_excel));
        } else if (fileType.contains("pdf")) {
            fileImageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.v0_atta_pdf));
        }
    }
    /**
     * Opens the file read-only in the fixed office app when that app is installed and the file
     * exists. Image suffixes return without opening anything. A missing package or an
     * ActivityNotFoundException falls back to startFileView, and a missing file shows a toast. A
     * successful launch finishes this screen.
     */
    public void startWpsDoc() {
        String suffix = "";
        suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if ("jpg".equals(suffix) || "jpeg".equals(suffix) || "bmp".equals(suffix) || "gif".equals(suffix) || "png".equals(suffix)) {
            return;
        }
        if (isAvilible(mContext, "cn.wps.moffice_eng")) {
            String path = (Environment.getExternalStorageDirectory() + "/");
            //文件绝对路径
            String filenamePath = FileUtil.getFileNamePath(fileLocalPath, fileName);
            File file = new File(filenamePath);
            if (file.exists()) {
                Intent i2 = new Intent();
                Bundle bl = new Bundle();
                bl.putString("OpenMode", "ReadOnly");
                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i2.setAction(Intent.ACTION_VIEW);
                i2.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                i2.setData(Uri.fromFile(new File(filenamePath)));
                i2.putExtras(bl);
                // From API 24, a FileProvider content URI with a read grant replaces the file URI
                // and flags set above.
                if (Build.VERSION.SDK_INT >= 24) {
                    i2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i2.setDataAndType(FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            new File(filenamePath)), "application/vnd.android.package-archive");
                }
                try {
                    startActivity(i2);
                    finish();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startFileView();
                }
            } else {
                TipsToast.makeErrorTips(mContext, "文件已失效，请重新下载!");
            }
        } else {
            startFileView();
        }
    }

    /**
     * 判断是否安装了指定包名的程序
     *
     * @param context
     * @param pckName
     * @return
     */

    private boolean isAvilible(Context context, String pckName) {
        // Scans every installed package and compares names ignoring case.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(pckName)) {
                return true;
            }
        }
        return false;
    }

    public void startFileView() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        // From API 24 it shares a FileProvider content URI with a read grant; older versions pass
        // a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(FileUtil.getFileNamePath(fileLocalPath, fileName)));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(FileUtil.getFileNamePath(fileLocalPath, fileName)));
        }
        // The MIME type comes from the extension parsed in setFileNameAndImage, e.g. "tmp.pdf"
        // yields pdf and then application/pdf. A null result means the type is unknown, and only a
        // toast is shown.
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl("tmp." + fileType));
        XLogUtils.print("XDebugLog", "downloadattach:startfileview:" + mime);
        if (mime != null) {
            try {
                XLogUtils.print("XDebugLog", "BaseDownloadActivity:" + uri.toString());
                intent.setDataAndType(uri, mime);
                // Request code 1; onActivityResult closes this screen when the viewer returns.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                // 没有找到关联软件
                TipsToast.makeErrorTips(this, "您没有安装关联的查看程序，该文件类型为：" + mime);
            }
        } else {
            // 不是标准类型的文件
            TipsToast.makeErrorTips(this, "对不起，这是一个未知类型的文件，找不到关联程序。");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes regardless of the request or result code.
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
