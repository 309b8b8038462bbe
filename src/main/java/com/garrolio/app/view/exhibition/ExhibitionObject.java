/*
 * Holds one exhibition record for the list and detail screens as strings. Its only derived value
 * is getPics, which splits the pipe-joined pic field into separate image names. Dates, hit counts
 * and coordinates are stored unparsed, so this class keeps no range or format rule and does not
 * check that start_time comes before end_time.
 */
package com.garrolio.app.view.exhibition;

/*
 * 展会数据对象
 * 展会列表和详情的实体类
 */
public class ExhibitionObject {
	private String ID;//信息Id
	private String topic;//信息标题
	private String cid;//所属类别
	private String source;//主办方
	private String addtime;//添加时间
	private String start_time;//展示开始时间
	private String end_time;//展示结束时间
	private String province;//所属省份
	private String img;//图片
	private String commend;//普通列表|推荐列表
	private String uname;//用户名
	private String hits;//点击数
	private String status;//状态
	private String address;//展示地
	/**
	 * Several image names joined by |; read them one by one through getPics instead of splitting
	 * again.
	 */
	private String pic;//大图(轮播)，多张以|分隔
	private String listPic;//列表页图片
	private String content;//内容
	/**
	 * Latitude and longitude are text and must be parsed before any map use. The two getters are
	 * capitalised differently, getTxtlatitude and getTxtLongitude.
	 */
	private String txtlatitude;//纬度
	private String txtLongitude;//经度
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getCommend() {
		return commend;
	}
	public void setCommend(String commend) {
		this.commend = commend;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getListPic() {
		return listPic;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTxtlatitude() {
		return txtlatitude;
	}
	public void setTxtlatitude(String txtlatitude) {
		this.txtlatitude = txtlatitude;
	}
	public String getTxtLongitude() {
		return txtLongitude;
	}
	public void setTxtLongitude(String txtLongitude) {
		this.txtLongitude = txtLongitude;
	}
	/*
	 * 大图列表，多张图片以|分隔，没有图片时返回空数组
	 */
	public String[] getPics() {
		// Null and the empty string both give an empty array, so callers can loop over the result
		// without a null check.
		if (pic == null || pic.length() == 0) {
			return new String[0];
		}
		// The pipe is escaped because split takes a regular expression, and a bare | would split
		// between every character. Example: a.jpg|b.jpg gives two names, a.jpg| gives one because
		// split drops trailing empty parts, while |a.jpg keeps a leading empty string.
		return pic.split("\\|");
	}
}
