/*
 * Binds a list of CustomObject entries to rows inflated from custom_content_lv_item, one row per
 * entry, and reuses rows through a ViewHolder kept in the row's tag. The column type given to the
 * constructor decides whether a row's second line shows the entry's link URL or its subtitle.
 * Images are turned into a full URL and requested in a 120x120 size variant through ImageManager2.
 */
package com.garrolio.app.view.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

/**
 * 自定义栏目列表的适配器
 * 行的样式同列表风格1（CustomStyleListAdapter）：左边小图，右边标题和副标题；
 * 链接栏目的副标题显示链接地址
 */
public class CustomListAdapter extends BaseAdapter {

	private Context context;
	private List<CustomObject> lists;
	private MenuType.BKHomePageType homePageType;// 栏目类型：自定义或链接

	public CustomListAdapter(Context context, List<CustomObject> lists, MenuType.BKHomePageType type) {
		this.context = context;
		this.lists = lists;
		this.homePageType = type;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CustomObject, so getItem gives back an Integer
		// index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CustomObject object = lists.get(position);
		// A holder is built on every call but only kept when a new row is inflated; for a recycled
		// row it is replaced by the holder stored in the tag.
		ViewHolder viewholder = new ViewHolder();

		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.custom_content_lv_item, null);
			view.setTag(viewholder);
			viewholder.title = (TextView) view.findViewById(R.id.custom_content_lv_item_tv_title);
			viewholder.iconImageView = (ImageView) view.findViewById(R.id.custom_content_lv_item_img_icon);
			viewholder.subTitle = (TextView) view.findViewById(R.id.custom_content_lv_item_tv_subtitle);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.title.setText(ADUtil.isNull(object.getTopic()) ? "" : object.getTopic());
		// A Link column shows link_url in the subtitle slot; any other type shows subtitle. Null
		// text becomes an empty string so a reused row never keeps its old text.
		String subTitle = homePageType == MenuType.BKHomePageType.Link ? object.getLink_url() : object.getSubtitle();
		viewholder.subTitle.setText(ADUtil.isNull(subTitle) ? "" : subTitle);

		// Clearing the drawable matters on recycled rows; without it the previous entry's icon
		// would stay visible.
		if (ADUtil.isNull(object.getImg())) {
			viewholder.iconImageView.setImageDrawable(null);
		} else {
			String imgUrl = HttpConnectionContent.getImageUrlString(object.getImg());
			// The size suffix keeps the file type. A URL ending in png, such as a.png, is
			// requested as a.png_120x120.png; any other ending, such as a.jpg, as
			// a.jpg_120x120.jpg.
			if (imgUrl.endsWith("png")) {
				ImageManager2.from(context).displayImage(viewholder.iconImageView, imgUrl + "_120x120.png", 0);
			} else {
				ImageManager2.from(context).displayImage(viewholder.iconImageView, imgUrl + "_120x120.jpg", 0);
			}
		}

		return view;
	}

	private static class ViewHolder {
		private TextView title;
		private TextView subTitle;
		private ImageView iconImageView;
	}
}
