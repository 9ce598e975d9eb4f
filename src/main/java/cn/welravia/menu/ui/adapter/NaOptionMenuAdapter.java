/*
 * Fills an editable list or grid of Menu beans, each cell showing a name, an icon and an add or
 * remove marker. Binding is split into helpers: setMenuName trims the name by package style,
 * setMenuIcon loads network icons, and setOptionIcon shows the marker only in edit mode. In edit
 * mode a tap goes to setAddBack, which may remove the item and then reports a field-by-field copy
 * to the OnOptionListener. Otherwise a tap goes to openMenu, which launches the item through
 * MenuManager. setEdit and setMenuList change state without a refresh.
 */
package cn.welravia.menu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.menu.MenuManager;
import cn.welravia.menu.MobileMenu;
import cn.welravia.menu.R;
import cn.welravia.menu.bean.Menu;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class NaOptionMenuAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stays an empty list when the constructor gets null, so getCount works from the start;
	 * setMenuList assigns whatever it is given.
	 */
	private List<Menu> menuList = new ArrayList<Menu>();
	private boolean isEdit = false; //是否编辑中
	private OnOptionListener onOptionListener; //编辑操作监听
	private String editType; //编辑操作
	private RequestOptions options = RequestOptions.placeholderOf(R.drawable.menu_icon_gs_09) //加载图片中显示的图片
			.error(R.drawable.menu_icon_gs_09)  //加载失败显示的图片
			.dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

	public NaOptionMenuAdapter(Context mContext, List<Menu> menuList, OnOptionListener listener, String editType) {
		this.mContext = mContext;
		this.onOptionListener = listener;
		this.editType = editType;
		if(menuList!=null){
			this.menuList = menuList;
		}
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no ViewHolder here, so the three child views are looked up on every bind, for
		// new and recycled cells alike.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.m1_option_menu_item, null);
		}

		final ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
		final ImageView optionIcon = (ImageView) convertView.findViewById(R.id.optionIcon);
		final TextView menuName = (TextView) convertView.findViewById(R.id.menuName);

		final Menu menu = menuList.get(position);
		if (menu != null) {
			// 显示菜单名
			setMenuName(menu.menuName, menuName);
			// 显示菜单图标
			setMenuIcon(menu.icon, menuIcon);
			// 显示编辑图标
			setOptionIcon(menu, optionIcon);
		}

		// Captures this bind's item and position; a null item makes the tap do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menu == null){
					return;
				}
				if (isEdit) {
					setAddBack(menu, position);
				} else {
					openMenu(menu);
				}
			}
		});

		return convertView;
	}

	/**
	 * 编辑状态下处理菜单点击
	 * @param menu
	 * @param position
	 */
	private void setAddBack(Menu menu, int position){
		// Taps on items whose isShow fails StringUtil.isEmptyOrNull are ignored, so only items
		// carrying a marker state can be edited.
		if (StringUtil.isEmptyOrNull(menu.isShow)){
			return;
		}
		//编辑
		if ("del".equals(editType)) {//删除
			// Only "del" changes the list, removing by the bind-time position with no refresh; for
			// any other editType the item stays and only the listener is told.
			menuList.remove(position);
		}
		if (onOptionListener != null) {
			// Copied field by field, so the listener never holds the list's own instance;
			// naviMenuContent is not among the copied fields.
			Menu tmpMenu = new Menu();
			tmpMenu.menuName = menu.menuName;
			tmpMenu.icon = menu.icon;
			tmpMenu.menuType = menu.menuType;
			tmpMenu.url = menu.url;
			tmpMenu.packageName = menu.packageName;
			tmpMenu.main = menu.main;
			tmpMenu.appUrl = menu.appUrl;
			tmpMenu.horizontalScreen = menu.horizontalScreen;
			tmpMenu.isShow = menu.isShow;
			tmpMenu.optionIcon = menu.optionIcon;
			//回调事件
			onOptionListener.onOption(tmpMenu);
		}
	}

	/**
	 * 打开菜单
	 *
	 * @param menu
	 */
	private void openMenu(Menu menu){
		//常规
		MobileMenu menu1 = new MobileMenu.MobileMenuBuilder()
				.setPackageName(menu.packageName)
				.setMain(menu.main)
				.setUrl(menu.url)
				.setMenuName(menu.menuName)
				.setMenuType(menu.menuType)
				.setNaviMenuContent(menu.naviMenuContent)
				.build();
		// Unlike the other adapters' launch paths, this one also passes naviMenuContent to the
		// MobileMenu.
		MenuManager.startApplication(mContext, menu1);
	}

	/**
	 * 对菜单名字进行切割
	 *
	 * @param menuName
	 * @param textView
	 */
	private void setMenuName(String menuName, TextView textView) {
		// Same trimming as in MenuAdapter: each replace starts from menuName, so when both strings
		// apply, only the jurisdiction cut is kept.
		if (PackageUtils.isNanAnStyle()) {
			String name = menuName;
			if (menuName.contains(mContext.getString(R.string.commonly_used))) {
				name = menuName.replace(mContext.getString(R.string.commonly_used), "");
			}
			if (PackageUtils.isHuiAnGrid() && menuName.contains(mContext.getString(R.string.jurisdiction))) {
				name = menuName.replace(mContext.getString(R.string.jurisdiction), "");
			}
			textView.setText(name + "\n");
		} else {
			textView.setText(menuName);
		}
	}

	/**
	 * 显示图标
	 *
	 * @param icon
	 * @param imageView
	 */
	private void setMenuIcon(String icon, ImageView imageView) {
		// Only values starting with "http" are loaded; any other value, including a resource name,
		// shows the default drawable directly.
		if (!StringUtil.isEmptyOrNull(icon) && icon.startsWith("http")) {
			Glide.with(Utils.getApp()).load(icon).apply(options).into(imageView);
		} else {
			imageView.setImageResource(R.drawable.menu_icon_gs_09);
		}
	}

	/**
	 * 根据编辑状态显示图片
	 * 编辑状态
	 * @param menu
	 * @param imageView
	 */
	private void setOptionIcon(Menu menu, ImageView imageView) {
		// The marker shows only when all of these hold: edit mode, a non-zero optionIcon, a
		// non-empty isShow, and a name containing neither the commonly_used nor the jurisdiction
		// string. optionIcon 1 shows icon_add and 2 shows icon_cut; any other non-zero value makes
		// the view visible with its previous image.
		if (isEdit && menu.optionIcon != 0 && !StringUtil.isEmptyOrNull(menu.isShow)
						&& !menu.menuName.contains(mContext.getString(R.string.commonly_used))
						&& !menu.menuName.contains(mContext.getString(R.string.jurisdiction))) {
			imageView.setVisibility(View.VISIBLE);
			if(menu.optionIcon == 1){
				imageView.setImageResource(R.drawable.icon_add);
			}else if(menu.optionIcon == 2){
				imageView.setImageResource(R.drawable.icon_cut);
			}
		} else {
			//常规状态
			imageView.setVisibility(View.GONE);
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean edit) {
		isEdit = edit;
	}

	public List<Menu> getMenuList() {
		return menuList;
	}

	/**
	 * Takes the list as given, null included, and does not refresh.
	 */
	public void setMenuList(List<Menu> menuList) {
		this.menuList = menuList;
	}

	/**
	 * Receives the field copy built in setAddBack.
	 */
	public interface OnOptionListener {
		void onOption(Menu menu);
	}
}
