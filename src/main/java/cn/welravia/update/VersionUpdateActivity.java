/*
 * Drives an in-app upgrade screen. It reads a VersionCheckResp from the launching Intent, shows
 * the current and new version text, and on the download button asks for write permission before
 * offering a differential patch or the full APK. The patch is downloaded with OkHttp on a
 * background callback, which reports progress and results to the main-thread handler through
 * message codes 1 to 4. The handler then merges the patch on a new thread with BsPatch and checks
 * the merged file's MD5 against the server value before installing. The isDownLoadIncrement flag
 * and the MMKV key "key_increment_success" are shared across these steps to block repeated patch
 * downloads and to fall back to the full package after an unverified merge.
 */
package cn.welravia.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.update.bean.Increment;
import cn.welravia.update.bean.LifeAppEntity;
import cn.welravia.update.bean.VersionCheckResp;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.zhy.utils.BsPatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class VersionUpdateActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvVersionInfo;
	private TextView tvNewVersionInfo;
	private TextView content;// 版本更新描述
	private Button updateBtn;
	private ProgressBar progressBar;
	private File fileApk;
	private CommonTitleView mMyTitleView;
	// 下载应用信息实体类
	private LifeAppEntity entity;
	/**
	 * Raw server info; entity is built from it in initComponents, and both must be non-null before
	 * any download is offered.
	 */
	private VersionCheckResp.AppInfo appInfo;
	//实体类增量包
	private Increment increment;
	//增量包下载接口
	private Call incrementCall;
	/**
	 * True from enqueueing the patch request until the handler sees a success, failure or error
	 * message; both dialog methods refuse to start while it is set.
	 */
	private AtomicBoolean isDownLoadIncrement = new AtomicBoolean(false);


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.download_Button01) {
			// Nothing below runs until write permission is granted; the callback then chooses
			// between patch and full package.
			PermissionManagerUtil.requestWrite(VersionUpdateActivity.this, new LoopPermissionCallback() {
				@Override
				public void onGranted() {
					if (appInfo==null||entity==null){
						TipsToast.makeErrorTips(mContext,"未获取到安卓包信息");
						return;
					}
					// increment is only non-null when a patch was listed for this exact installed
					// version code.
					if (increment!=null){
						showSelectDialog();
					}else {
						downLoadAllApk();
					}
				}
			});
		}
	}

	/**
	 * 选择下载增量包还是全量包
	 */
	private void showSelectDialog(){
		if (isDownLoadIncrement.get()){
			TipsToast.makeTips(mContext,"正在下载增量包...");
			return;
		}
		//判断是否有安装包需要安装
		if (AppUtil.getInstance().isDownLoadFile(VersionUpdateActivity.this, entity)) {
			// Returns when AppUtil reports a package for this entity that is waiting to be
			// installed; no dialog is shown then.
			return;
		}

		// Defaults to true when never written. It is stored false when a merge starts and true
		// only after a verified merge, so a merge that failed or was interrupted sends the user to
		// the full package next time.
		if (MMKVUtils.getInstance().decodeBool("key_increment_success",true)){
			// Picks one of four texts depending on which of size and remark are present; with size
			// "2048" and an empty remark the result is the size line followed by the download
			// question.
			String contentInfo = !StringUtil.isEmptyOrNull(increment.getFileSize())
					&& !StringUtil.isEmptyOrNull(entity.getRemark()) ? "大小：" +
					increment.getFileSize()+" KB\n"+"描述："+entity.getRemark()+ "\n\n是否下载该应用？" : StringUtil
					.isEmptyOrNull(increment.getFileSize())
					&& !StringUtil.isEmptyOrNull(entity.getRemark()) ? "描述："+entity
					.getRemark()+ "\n\n是否下载该应用？" : (!StringUtil
					.isEmptyOrNull(increment.getFileSize()) && StringUtil
					.isEmptyOrNull(entity.getRemark())) ? "大小：" +
					increment.getFileSize()+" KB\n\n是否下载该应用？" : "是否下载该应用？";

			AlertDialogUtils.showAlertDialog(mContext, "升级提示", contentInfo, "确定", "取消",new AlertDialogListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downLoadPatch();
				}
			});
		}else {
			downLoadAllApk();
		}
	}

	private void downLoadPatch(){
		// Saves the patch as patch.patch under the app's external "update" folder, which initData
		// creates.
		downloadPatch(getExternalFilesDir("update").getAbsolutePath(),"patch.patch");
	}

	private void downLoadAllApk(){
		downLoadAllApk(null);
	}

	private void downLoadAllApk(String tipsStr) {
		if (isDownLoadIncrement.get()){
			TipsToast.makeTips(mContext,"正在下载增量包...");
			return;
		}
		//判断是否有安装包需要安装
		if (AppUtil.getInstance().isDownLoadFile(VersionUpdateActivity.this, entity)) {
			return;
		}
		// Same four-way text as the patch dialog, but the size comes from the full package
		// quantity.
		String s = !StringUtil.isEmptyOrNull(entity.getQuantity())
				&& !StringUtil.isEmptyOrNull(entity.getRemark()) ? "大小：" +
				entity.getQuantity()+" KB\n"+"描述："+entity.getRemark()	+ "\n\n是否下载该应用？" : StringUtil
				.isEmptyOrNull(entity.getQuantity())
				&& !StringUtil.isEmptyOrNull(entity.getRemark()) ? "描述："+entity
				.getRemark()	+ "\n\n是否下载该应用？" : (!StringUtil
				.isEmptyOrNull(entity.getQuantity()) && StringUtil
				.isEmptyOrNull(entity.getRemark())) ? "大小：" +
				entity.getQuantity()+" KB\n\n是否下载该应用？" : "是否下载该应用？";
		// A prefix is passed only by patchUpdate after a failed merge, putting the failure note
		// above the package details.
		if (!StringUtil.isEmpty(tipsStr)){
			s=tipsStr+"\n"+s;
		}
		final String contentInfo = s;
		AlertDialogUtils.showAlertDialog(mContext, "升级提示", contentInfo, "确定", "取消",new AlertDialogListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The full download writes to fileApk, named in initComponents.
				AppUtil.getInstance().startDownLoad(VersionUpdateActivity.this, progressBar, entity, VersionUpdateActivity.this.fileApk);
			}
		});
	}

	@Override
	protected void initComponents() {
		Intent intent = getIntent();
		VersionCheckResp resp = (VersionCheckResp) intent.getExtras().getSerializable("entity");
		if(resp!=null&&resp!=null){
			appInfo=resp.getAppInfo();
			// The APK file name is the MD5 of the publish URL, so the same URL always maps to the
			// same file in internal storage.
			String filename = new MD5().getMD5ofStr(appInfo.getPublishUrl());
			fileApk = new File(getFilesDir() + File.separator + filename + ".apk");
			entity = new LifeAppEntity();
			entity.setAppdown(appInfo.getPublishUrl());
			entity.setQuantity(appInfo.getFileSize());
			entity.setMenu_name(appInfo.getAppName());
			List<Increment> incrementList = resp.getAppInfo().getIncrement();
			// The version code is compared as a string; with code 105 only an Increment whose
			// oldVersion is "105" is taken, and the first such match wins.
			String version = String.valueOf(AppUtils.getAppVersionCode());
			if (incrementList!=null&&incrementList.size()>0){
				for (Increment item:incrementList){
					if (!StringUtil.isEmpty(item.getOldVersion())){
						if (version.equals(item.getOldVersion())){
							this.increment=item;
							break;
						}
					}
				}
			}
		}
		content = (TextView) findViewById(R.id.content);
		content.setText(resp.getAppInfo().getDescription());
		tvVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
		try {		
			tvVersionInfo.setText("当前版本：" + AppHelper.getVersionName(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvNewVersionInfo = (TextView) findViewById(R.id.tvNewVersionInfo);
		tvNewVersionInfo.setText("新版本：" + resp.getAppInfo().getAppName());
		updateBtn = (Button) findViewById(R.id.download_Button01);
		updateBtn.setOnClickListener(this);
		mMyTitleView = (CommonTitleView) findViewById(R.id.my_title_view);
		mMyTitleView.setTitleText("版本升级");
		mMyTitleView.setLeftButtonVisibility(View.INVISIBLE);
		mMyTitleView.setRightButtonVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.download_ProgressBar01);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.v0_version_check;

	}

	@Override
	protected void initData() {
		File filePath = getExternalFilesDir("update");
		if (!filePath.exists()) {
			try {
				filePath.mkdirs();
			}catch (Exception e){

			}

		}
		// Reset on each data init so a leftover flag cannot block downloads.
		isDownLoadIncrement.set(false);
		AppUtil.getInstance().clearAppsBuffer();
	}

	/**
	 * 合成安装包
	 */
	private void patchUpdate(Context context,String out,String patch){
		// Runs on the worker thread started by handler case 2, which is why dismissing the loading
		// dialog is posted to the UI thread.
		int result = BsPatch.bspatch(BsdiffHelper.extract(context), out, patch);
		runOnUiThread(LoadDialog::dismiss);
		// A zero result from bspatch counts as success; any other value goes straight to the
		// full-package dialog.
		if (result==0){
			String mergePath = BsdiffHelper.getNewAppPath(context);
			try {
				String newMd5=BsdiffHelper.calcFileMD5(mergePath);
				String serverMd5 = appInfo.getMd5();
				// Installs only when both hashes are non-empty and equal; a mismatch leaves the
				// flag false and offers the full package. An IOException while hashing is only
				// logged, so no dialog appears and the flag stays false.
				if (!StringUtil.isEmpty(serverMd5)&&!StringUtil.isEmpty(newMd5)&&serverMd5.equals(newMd5)){
					MMKVUtils.getInstance().encode("key_increment_success",true);
					runOnUiThread(() -> BsdiffHelper.onInstallAPK(context, BsdiffHelper.getNewAppPath(context)));

				}else {
					runOnUiThread(() -> downLoadAllApk("增量包合成失败，请升级全量包\n"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			runOnUiThread(() -> downLoadAllApk("增量包合成失败，请升级全量包"));
		}


	}

	/**
	 * 下载差分包
	 */
	public void downloadPatch(String filePath,String fileName) {
		// The URL is the domain followed by the increment's path; with an empty domain only a tip
		// is shown and no request is made.
		if (!StringUtil.isEmpty(appInfo.getDomain())){
			//拼接下载链接
			String url = appInfo.getDomain()+increment.getPath();

			if (StringUtil.isEmpty(url)){
				TipsToast.makeErrorTips(mContext,"找不到差分包地址");
				return;
			}
			Request request = new Request.Builder()
					.url(url)
					.get()
					.build();

			incrementCall = IncrementOkhttpUtils.getInstance().getOkHttpClient().newCall(request);
			// Set just before enqueueing so a second tap during the request is rejected by both
			// dialog methods.
			isDownLoadIncrement.set(true);
			incrementCall.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {

					// The callback runs off the main thread, so UI work is handed to the handler.
					handler.sendEmptyMessage(1);

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					//得到服务器返回的具体内容
					if (response.code()==200){
						long total = response.body().contentLength();
						InputStream is = response.body().byteStream();
						File fileParent_1=new File(filePath);
						if (! fileParent_1.exists()) {
							fileParent_1.mkdirs();
						}

						File file_1=new File(filePath,fileName);
						if (!file_1.exists()){
							file_1.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file_1);
						long sum = 0;
						int len = 0;
						int progress=0;
						byte[] buf = new byte[1024];
						int i=0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							sum += len;
							// Percent of bytes written so far; after 512 of 2048 bytes this gives
							// 25.
							progress=(int)((Double.valueOf(sum)/Double.valueOf(total))*100);
							// A progress message goes out only when the whole-percent value
							// changes, so many 1024-byte reads collapse into one update per
							// percent.
							if(progress>0&&progress!=i&&progress<=100){
								Message mess = Message.obtain();
								mess.what=4;
								mess.obj=progress;
								if(mess!=null&&handler!=null){
									handler.sendMessage(mess);
								}
							}else if(progress==100){
								Message mess = Message.obtain();
								mess.what=4;
								mess.obj=progress;
								if(mess!=null&&handler!=null){
									handler.sendMessage(mess);
								}
							}
							i=progress;
						}
						response.close();
						fos.close();
						if (handler!=null){
							// Code 2 makes the handler start the merge.
							handler.sendEmptyMessage(2);
						}
					}else {
						if (handler!=null){
							//下载异常
							handler.sendEmptyMessage(3);
						}
					}
				}
			});
		}else {
			TipsToast.makeTips(mContext,"domain is null");
		}
	}


	/**
	 * Bound to the looper of the thread that constructs the activity, so messages from the OkHttp
	 * callback are handled there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Codes: 1 network failure, 2 download finished, 3 non-200 response, 4 progress
				// percentage carried in obj.
				case 1:
					LoadDialog.dismiss();
					TipsToast.makeErrorTips(mContext,"下载失败，请重试");
					isDownLoadIncrement.set(false);
					break;
				// The success key is written false before merging, so if the merge never verifies,
				// the next tap offers the full package.
				case 2:
					// 合成安装包
					isDownLoadIncrement.set(false);
					LoadDialog.showLoadingDialog(VersionUpdateActivity.this,"合成中...请稍后");
					//安装包合成开关置为false
					MMKVUtils.getInstance().encode("key_increment_success",false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Merging runs on a new thread to keep the main thread free; the
							// output and patch paths come from BsdiffHelper.
							patchUpdate(mContext,BsdiffHelper.getNewAppPath(mContext),BsdiffHelper.getPatchPath(mContext));
						}
					}).start();

					break;
				case 3:
					//下载出错
					isDownLoadIncrement.set(false);
					LoadDialog.dismiss();
					TipsToast.makeErrorTips(mContext,"下载出错，请重试");
					break;
				case 4:
					try {
						
						if(progressBar.getVisibility()==View.GONE){
							progressBar.setVisibility(View.VISIBLE);
						}
						int i=(int)msg.obj;
						if(i>0&&i<=100){
							progressBar.setProgress(i);
							if(i==100){
								// The bar is hidden again once 100 percent arrives.
								progressBar.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Back cancels both the full download and the patch request before leaving.
					AppUtil.getInstance().cancleDownLoadTask();
					cancleIncrementCall();
					List<Activity> activityList = ActivityUtils.getActivityList();
					// If this is the only activity, the whole app exits instead of leaving an
					// empty task.
					if (activityList!=null&&activityList.size()==1){
						SystemUtils.exitApp();
					}else {
						finish();
					}
					return true;
			}
		}
		// Every key event is consumed, so keys other than back have no effect on this screen.
		return true;
	}

	private void cancleIncrementCall(){
		try {
			// Cancels only a call that exists and is not already cancelled; any exception is
			// logged.
			if (incrementCall!=null&&!incrementCall.isCanceled()){
				incrementCall.cancel();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
