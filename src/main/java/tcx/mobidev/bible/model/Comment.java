/*
 * Holds a note's id, title, content and creation text, along with the id of the highlight or
 * bookmark it belongs to. Fields start at 0 and "", and the JSON constructor fills them through
 * parser.
 */
package tcx.mobidev.bible.model;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

public class Comment {
	private int id= 0;
	/**
	 * highlight_id stores either a highlight id or a bookmark id as a String, depending on the
	 * flag given to parser.
	 */
	private String title= "", content = "", created = "", highlight_id = "";

	public Comment(){}

	public Comment(int id, String titleOfComment, String content, String dataTime, String highlight_id){
		super();
		this.id = id;
		this.title = titleOfComment;
		this.content = content;
		this.created = dataTime;
		this.highlight_id = highlight_id;
	}

	public  Comment(JSONObject jSONObjectBook, boolean isHighlight){
		parser(this, jSONObjectBook, isHighlight);
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getHighlight_id() {
		return highlight_id;
	}

	public void setHighlight_id(String highlight_id) {
		this.highlight_id = highlight_id;
	}

	/**
	 * Returns without change if either argument is null, which keeps the defaults. With
	 * isHighlight false, the "bookmark_id" value goes into highlight_id and any "highlight_id" key
	 * is ignored.
	 */
	public static void parser(Comment book, JSONObject jSONObjectBook, boolean isHighlight){
		if (book!= null && jSONObjectBook!= null){
			book.setId(JsonUtil.getInt(jSONObjectBook, "id"));
			book.setTitle(JsonUtil.getString(jSONObjectBook, "title"));
			book.setContent(JsonUtil.getString(jSONObjectBook, "content"));
			book.setCreated(JsonUtil.getString(jSONObjectBook, "created"));
			if (isHighlight){
				book.setHighlight_id(JsonUtil.getString(jSONObjectBook, "highlight_id"));
			}else {
				book.setHighlight_id(JsonUtil.getString(jSONObjectBook, "bookmark_id"));
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String titleOfComment) {
		this.title = titleOfComment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
