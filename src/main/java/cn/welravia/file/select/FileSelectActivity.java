/*
 * Lets the user pick one or more document files and returns their paths to the caller.
 * initComponents starts a background MediaStore query (getFilesByType, filtered by getWhereStr and
 * getFileType) and passes the rows to mHandler, which appends them to dataList for
 * FileSelectAdapter to draw. Rows are maps keyed by the NAME, SRC, FILE, IS_BAK and IS_CHECK
 * constants plus "size" and "time". selectList holds the checked row maps, and refreshCheck
 * re-marks dataList rows whose paths appear in it. startUploadFile checks the count and size
 * limits, then puts the joined paths into the result Intent.
 */
package cn.welravia.file.select;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.utils.DateUtils;
import cn.welravia.common_config.utils.FileUtil;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.R;

import java.io.File;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileSelectActivity extends BaseBusinessCompatActivity implements AdapterView.OnItemClickListener {
    private static final String NAME = "name";
    private static final String SRC = "src";
    private static final String FILE = "file";
    private static final String IS_BAK = "isBak";
    private static final String IS_CHECK = "isCheck";
    private static final File rootPath = Environment.getExternalStorageDirectory().getAbsoluteFile(); //SD卡根目录
    /**
     * FileSelectAdapter holds this same list, so it must be changed in place (addAll, clear) and
     * not reassigned if the adapter is to stay in sync.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();// 数据列表
    FileSelectAdapter adapter;
    /**
     * Holds the very map objects taken from dataList, so an IS_CHECK change made through one list
     * is seen through the other; membership is decided by absolute path.
     */
    List<Map<String, Object>> selectList = new ArrayList<>();
    /**
     * The per-file limit from the "fileSize" extra; startUploadFile parses it as a number and
     * compares it with File.length(), i.e. in bytes.
     */
    String fileSize;
    /**
     * The most files that may be selected, from the "count" extra; -1 means no limit.
     */
    int count = -1;
    ListView lv;
    private CommonTitleView titleView;
    TextView tv_clear, tv_count;
    LinearLayout ll_upload;
    /**
     * Extensions from the comma-separated "fileType" extra, e.g. ".pdf,.doc" becomes {".pdf",
     * ".doc"}. getWhereStr matches them exactly, so each entry needs its leading dot and no
     * spaces.
     */
    String[] fileType;
    /**
     * Runs on the main thread once the background scan has finished, adds its rows to dataList,
     * then redraws the list and closes the loading dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast relies on the scan thread sending a List of row maps as msg.obj.
            dataList.addAll((List<Map<String, Object>>) msg.obj);
            adapter.notifyDataSetChanged();
            LoadDialog.dismiss();
        }
    };
    List<File> files = new ArrayList<>();

    @Override
    protected int getMainContentViewId() {
        this.setTranslucentStatusBar(true, false);
        return R.layout.v0_activity_file_select;
    }

    @Override
    protected void initComponents() {
        // Split before the scan thread starts, because getWhereStr reads fileType on that thread.
        fileType = getIntent().getStringExtra("fileType").split(",");
        lv = findViewById(R.id.file_list);
        LoadDialog.showLoadingDialog(mContext, "正在加载...");
        adapter = new FileSelectAdapter(mContext, dataList);

        fileSize = getIntent().getStringExtra("fileSize");
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // The MediaStore query runs off the main thread. The rows are handed to mHandler, which
        // adds them to dataList and notifies the adapter on the main thread.
        new Thread() {
            @Override
            public void run() {
                final List<Map<String, Object>> rows = new ArrayList<>();
                List<FileBean> fileBeanList = getFilesByType();
                for (FileBean fileBean : fileBeanList) {
                    Map<String, Object> map = new HashMap<>();
                    // Scanned rows carry the "size" and "time" values that FileSelectAdapter
                    // displays, but no IS_CHECK entry. The adapter treats a missing IS_CHECK as
                    // unchecked.
                    map.put(SRC, getFileImage(fileBean.path));
                    map.put(NAME, fileBean.title);
                    map.put("size", fileBean.size);
                    map.put("time", fileBean.time);

                    final File tempFile = new File(fileBean.path);
                    map.put(FILE, tempFile);
                    rows.add(map);
                }
                // The what value 0 is never inspected by handleMessage; only msg.obj is used.
                mHandler.obtainMessage(0, rows).sendToTarget();
            }
        }.start();

        count = getIntent().getIntExtra("count", -1);
        titleView = findViewById(R.id.titleView);
        tv_clear = findViewById(R.id.file_clear);
        tv_count = findViewById(R.id.file_number);
        ll_upload = findViewById(R.id.ll_upload);
        titleView.setTitleText("请选择文件");
        titleView.setRightButtonVisibility(View.GONE);

        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUploadFile();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is unticked here, because refreshCheck only ever sets IS_CHECK to true
                // and would leave old ticks in place.
                selectList.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).put(IS_CHECK, false);
                }
                refreshCheck();
            }
        });
    }

    private void startUploadFile() {
        // The upper limit is checked again here, although onItemClick already refuses picks past
        // it.
        if (count != -1 && count < selectList.size()) {
            TipsToast.makeErrorTips(mContext, "最多选择" + count + "个文件");
            return;
        }
        if (selectList.size() == 0) {
            TipsToast.makeErrorTips(mContext, "请至少选中一个文件");
            return;
        }
        String files = "";
        for (int i = 0; i < selectList.size(); i++) {
            File file = (File) selectList.get(i).get(FILE);
            // The check stops at the first file longer than the limit and returns, so no partial
            // result is sent.
            double size = Double.parseDouble(fileSize);
            if (file.length() > size) {
                TipsToast.makeErrorTips(mContext, "文件" + file.getName() + "过大，请重新选择!");
                return;
            }
            // Each path is followed by the "ffcs@;" separator, including the last one.
            files += file.getAbsolutePath() + "ffcs@;";
        }
        if (files.length() > 0) {
            // Drops the trailing six-character separator, e.g. "/a.pdfffcs@;/b.docffcs@;" becomes
            // "/a.pdfffcs@;/b.doc".
            files = files.substring(0, files.length() - 6);
        }
        // Reuses the launching Intent, so the caller gets its own extras back alongside "files".
        Intent intent = getIntent();
        intent.putExtra("files", files);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only ever sets IS_CHECK to true; callers untick rows themselves before calling this.
     * Matching by absolute path lets ticks return on rows rebuilt by getChildren2dataList, whose
     * maps are new objects. The cost is selected × listed comparisons.
     */
    public void refreshCheck() {
        for (int i = 0; i < selectList.size(); i++) {
            File file = (File) selectList.get(i).get(FILE);
            for (int j = 0; j < dataList.size(); j++) {
                File file2 = (File) dataList.get(j).get(FILE);
                if (file.getAbsolutePath().equals(file2.getAbsolutePath())) {
                    dataList.get(j).put(IS_CHECK, true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
    }

    /**
     * 以文件夹形式显示文件
     *
     * @param root 当前文件目录
     */
    private void getChildren2dataList(File root) {

        // listFiles returns null for an unreadable directory. The early return comes after the
        // ".." row is added, so the user can still go back.
        File[] children = root.listFiles();
        if (dataList == null) {
            dataList = new ArrayList<Map<String, Object>>();
        } else {
            dataList.clear();
        }
        // 当前目录不是SD卡根目录时，添加返回上一目录选项
        if (!rootPath.equals(root)) {
            // The IS_BAK entry marks this parent row, so the comparator keeps it at the top.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(SRC, R.drawable.v0_folder);
            map.put(NAME, "..");
            map.put(FILE, root.getParentFile());
            map.put(IS_BAK, true);
            map.put(IS_CHECK, false);
            dataList.add(map);
        }
        if (children == null) return;
        for (File file : children) {
            boolean isCheck = false;
            // A file passes when its name ends with any non-empty fileType entry, ignoring case;
            // directories pass regardless, so they can be entered.
            for (String file1 : fileType) {
                if (TextUtils.isEmpty(file1)) {
                    continue;
                }
                if (file.getName().toLowerCase().endsWith(file1.toLowerCase())) {
                    isCheck = true;
                }
            }
            if (file.isDirectory() || isCheck) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(SRC, file.isDirectory() ? R.drawable.v0_folder : R.drawable.v0_file);
                map.put(NAME, file.getName());
                map.put(FILE, file);
                dataList.add(map);
            }
        }

        // 排序、判断file、directory
        Collections.sort(dataList, new Comparator<Map<String, Object>>() {
            // A row marked IS_BAK sorts before the other row. After that, directories come before
            // files, and rows of the same kind are ordered by name with the default locale's
            // Collator.
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                // 返回上一目录选项排在最前
                if (o1.get(IS_BAK) != null)
                    return -1;
                if (o2.get(IS_BAK) != null)
                    return 1;
                File f1 = (File) o1.get(FILE);
                File f2 = (File) o2.get(FILE);
                if (f1.isDirectory() && f2.isFile())
                    return -1;
                else if (f1.isFile() && f2.isDirectory()) return 1;
                return Collator.getInstance(Locale.getDefault()).compare(o1.get(NAME), o2.get(NAME));

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Directory rows, ".." included, replace the list with that folder's contents; file rows
        // toggle their selection.
        File file = (File) dataList.get(i).get(FILE);
        File file1;
        if (file.isDirectory()) {
            //如果是文件夹，刷新数组
            getChildren2dataList(file);
        } else {
            //如果是文件，切换选中状态
            file1 = (File) dataList.get(i).get(FILE);
            // Searched by absolute path; a match means the tap unselects that row.
            int index = -1;
            for (int j = 0; j < selectList.size(); j++) {
                File checkFile = (File) selectList.get(j).get(FILE);
                if (checkFile.getAbsolutePath().equals(file1.getAbsolutePath())) {
                    index = j;
                }
            }
            if (index != -1) {
                selectList.remove(index);
                dataList.get(i).put(IS_CHECK, false);
            } else {
                // Uses <= so adding is refused once the list is full. With count 3 and three files
                // already selected, a fourth tap shows the limit toast and returns before
                // refreshCheck.
                if (count != -1 && count <= selectList.size()) {
                    TipsToast.makeErrorTips(mContext, "最多选择" + count + "个文件");
                    return;
                }
                dataList.get(i).put(IS_CHECK, true);
                // The same map object goes into both lists.
                selectList.add(dataList.get(i));
            }
            tv_count.setText("已选中" + selectList.size() + "个文件");
        }
        // This also runs after a folder change, so the new rows pick up ticks for files already
        // selected.
        refreshCheck();
    }

    /**
     * Data for one scanned file; size and time hold display strings already formatted by
     * getFilesByType.
     */
    public class FileBean {
        public String title;
        public String path;
        public int iconId;
        public String size;// 文件大小
        public String time;// 时间

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public FileBean(String path) {
            this.path = path;
        }
    }

    public List<FileBean> getFilesByType() {
        List<FileBean> fileBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = this.getContentResolver();
            // 扫描条件（文档，表格，幻灯片）
            String selection = getWhereStr();
            // Queries the external Files table for _ID, DATA, DATE_MODIFIED, TITLE and SIZE, with
            // getWhereStr as the selection and no sort order.
            cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE}, selection, null, null);
            if (cursor != null) {
                int indexid = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(indexid);
                    // Keeps only the paths that getFileType puts in class 1 (office documents, PDF
                    // or MP4), and skips rows whose file no longer exists on disk.
                    if (getFileType(path) == 1) {
                        File f = new File(path);
                        if (!f.exists()) {
                            continue;
                        }
                        FileBean fileBean = new FileBean(path);
                        DecimalFormat df = new DecimalFormat(".00");
                        // The size comes from the SIZE column, formatted with two decimals. The
                        // date comes from File.lastModified, not from the DATE_MODIFIED column.
                        fileBean.setSize(FileUtil.getFileSize(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)), df));
                        fileBean.setTime(DateUtils.getDate(new File(path).lastModified(), "yyyy年MM月dd日"));
                        fileBean.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)));// 标题
                        fileBeans.add(fileBean);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged; the beans gathered up to that point are returned, and the
            // finally block closes the cursor either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileBeans;
    }

    //查看文件类型int
    public static int getFileType(String path) {
        // Classifies a path by extension, ignoring case: 1 for office documents, PDF and MP4, 2
        // for APK, 3 for archives, -1 otherwise. Example: "Report.DOCX" gives 1.
        String end = path.toLowerCase();
        if (end.endsWith(".doc") || end.endsWith(".docx") || end.endsWith(".xls")
                || end.endsWith(".xlsx") || end.endsWith(".ppt") || end.endsWith(".pptx") || end.endsWith(".pdf")
                || end.endsWith(".mp4")) {
            return 1;
        } else if (end.endsWith(".apk")) {
            return 2;
        } else if (end.endsWith(".zip") || end.endsWith(".rar")
                || end.endsWith(".tar") || end.endsWith(".gz")) {
            return 3;
        } else {
            return -1;
        }
    }

    //int转换图片类型
    public static int getFileImage(String path) {
        // Chooses an icon by extension, ignoring case. Word, Excel, PowerPoint and PDF files get
        // their own icons; everything else, MP4 included, gets the generic file icon.
        String end = path.toLowerCase();
        if (end.endsWith(".doc") || end.endsWith(".docx")) {
            return R.drawable.v0_atta_word;
        } else if (end.endsWith(".xls") || end.endsWith(".xlsx")) {
            return R.drawable.v0_atta_excel;
        } else if (end.endsWith(".ppt") || end.endsWith(".pptx")) {
            return R.drawable.v0_atta_ppt;
        } else if (end.endsWith(".pdf")) {
            return R.drawable.v0_atta_pdf;
        } else {
            return R.drawable.v0_file;
        }
    }

    public String getWhereStr() {
        // With no "fileType" extra, the query matches seven fixed MIME types covering Word, Excel,
        // PowerPoint in both old and OpenXML formats, and PDF.
        if (TextUtils.isEmpty(getIntent().getStringExtra("fileType"))) {
            return MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/msword'" +
                    " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/vnd.ms-excel'" +
                    " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/vnd.ms-powerpoint'" +
                    " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/pdf'" +
                    " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                    " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                    " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=" +
                    "'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'";
        } else {
            // Each known extension adds one equality test on the MIME_TYPE column. Unknown entries
            // add nothing, and because equals is case-sensitive, ".PDF" is not recognised.
            List<String> where = new ArrayList<>();
            for (String str : fileType) {
                if (str.equals(".pdf")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/pdf'");
                } else if (str.equals(".doc")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/msword'");
                } else if (str.equals(".docx")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'");
                } else if (str.equals(".xls")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.ms-excel'");
                } else if (str.equals(".xlsx")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'");
                } else if (str.equals(".ppt")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.ms-powerpoint'");
                } else if (str.equals(".pptx")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.openxmlformats-officedocument.presentationml.presentation'");
                } else if (str.equals(".pps")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.ms-powerpoint'");
                } else if (str.equals(".ppsx")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/vnd.openxmlformats-officedocument.presentationml.slideshow'");
                } else if (str.equals(".swf")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/x-shockwave-flash'");
                } else if (str.equals(".chm")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/octet-stream'");
                } else if (str.equals(".rar")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/octet-stream'");
                } else if (str.equals(".zip")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'application/x-zip-compressed'");
                } else if (str.equals(".mp4")) {
                    where.add(MediaStore.Files.FileColumns.MIME_TYPE + " = 'video/mp4'");
                }
            }
            // The tests are joined with " or ", so {".pdf", ".doc"} gives the pdf test, then " or
            // ", then the msword test. When no entry was recognised, the empty string is returned.
            String selection = "";
            if (where.size() > 0) {
                for (int k = 0; k < where.size(); k++) {
                    if (k != 0) {
                        selection += " or ";
                    }
                    selection += where.get(k);
                }
            }
            return selection;

        }

    }
}
