/*
 * Builds and sends the community topic, reply, user-list and report requests. Each method returns
 * the tag from KTNetwork.sendRequest, and the result reaches the caller's listener. Every request
 * is made by KTNetwork.createRequest on a path passed through ApiUrlBuilder.buildUrl. The list and
 * search calls pass false to createRequest and set a response class for parsing. The write calls
 * pass true, switch to method 1 with setMethod, and some of them also set a response class. Most
 * numbers are turned into strings before putParam, but createTopic, reportItem and createReply
 * pass raw numeric values.
 */
package com.elmetia.d.topic;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.response.GameUserResponse;
import com.elmetia.response.TopicFeedResponse;
import com.elmetia.response.TopicListResponse;
import com.elmetia.response.TopicReplyResponse;

import java.util.ArrayList;

public class TopicApi {
	
	/**
	 * topic list
	 */
	public static int listTopics(int category, int pageIndex, int pageSize,
			long preRequestTime, ResponseListener listener) {
		// Sorting is fixed at 0 for both sortby and sorttype. For example, category 2, page 1,
		// size 20 sends category=2, pagesize=20, sorttype=0, sortby=0, pageindex=1 and time as the
		// given timestamp.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("game/topic/list"),
				false, listener);

		request.putParam("category" , category + "" );
		request.putParam("pagesize" , pageSize + "");
		request.putParam("sorttype", 0 + "");
		request.putParam("sortby", 0 +"");
		request.putParam("pageindex" , pageIndex + "");
		request.putParam("time" , preRequestTime + "");
		request.setResponseClass(TopicListResponse.class);
		return KTNetwork.sendRequest(request);
	}
	
	public static int searchTopics(int category,String keyword,int pageIndex, int pageSize,
			long preRequestTime, ResponseListener listener) {
		// Sends the same paging fields as listTopics plus the keyword, but no sort fields.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("game/topic/search"),
				false, listener);
		request.putParam("category" , category + "" );
		request.putParam("pageindex", String.valueOf(pageIndex));
		request.putParam("pagesize", String.valueOf(pageSize));
		request.putParam("time" , preRequestTime + "");
		request.putParam("keyword", keyword);
		request.setResponseClass(TopicListResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * Topic回复列表获取
	 */
	public static int listReplies(long topicId, int pageIndex, int pageSize,
			int sortOrder, int sortType, long preRequestTime, ResponseListener listener) {
		// sortOrder is sent as "sortby" and sortType as "sorttype". listUsers and
		// listFollowedTopics map them the same way.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("topic/reply/list"),
				false, listener);

		request.putParam("topic_id", topicId + "");
		request.putParam("pageindex", String.valueOf(pageIndex));
		request.putParam("pagesize", String.valueOf(pageSize));
		request.putParam("time" , preRequestTime + "");
		request.putParam("sortby", String.valueOf(sortOrder));
		request.putParam("sorttype", String.valueOf(sortType));

		request.setResponseClass(TopicReplyResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * 获取用户列表
	 */
	public static int listUsers(int pageIndex, int pageSize, int sortOrder,
			int sortType, long preRequestTime, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("game/user/list"),
				false, listener);
		request.putParam("pageindex", String.valueOf(pageIndex));
		request.putParam("pagesize", String.valueOf(pageSize));
		request.putParam("sortby", String.valueOf(sortOrder));
		request.putParam("sorttype", String.valueOf(sortType));
		request.putParam("time" , preRequestTime + "");
		request.setResponseClass(GameUserResponse.class);
		return KTNetwork.sendRequest(request);
	}

	public static int listUsersPage(int pageIndex, int pageSize,
			long preRequestTime, ResponseListener listener) {
		// Fetches the user list with both sort values set to 0, passing the paging arguments
		// through unchanged.
		return listUsers(pageIndex, pageSize, 0, 0, preRequestTime, listener);
	}

	/**
	 * 获取推荐用户列表
	 */
	public static int listPopularUsers(ResponseListener listener) {
		// Takes no query parameters of its own and parses the reply into the same GameUserResponse
		// type as listUsers.
		Request request = KTNetwork.createRequest(
				ApiUrlBuilder.buildUrl("game/user/popularlist"), false, listener);
		request.setResponseClass(GameUserResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * 发帖接口
	 */
	public static int createTopic(String content, int categoryId,
			ArrayList<byte[]> files, ResponseListener listener) {
		// A null list sends only the text fields. Otherwise each byte array becomes a file named
		// images plus its index, so two pictures become images0 and images1. Unlike createReply,
		// no response class is set.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("game/topic/create"),true, listener);
		request.putParam("category", categoryId);
		request.putParam("content", content);
		if (files != null) {
			int length = files.size();
			for(int i=0;i<length;++i){
				request.putFile("images"+i, files.get(i));
			}
		}
		request.setMethod(1);
		return KTNetwork.sendRequest(request);
	}
	
	/**
	 * report item
	 */
	private static int reportItem(long typeId,int type,ResponseListener listener){
		// Shared by reportTopic with type 1 and reportReply with type 3. typeId is the id of the
		// reported topic or reply.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("message/report/create"), true, listener);
		request.putParam("type", type);
		request.putParam("type_id", typeId);
		request.setMethod(1);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * 删除topic回复
	 */
	public static int deleteReply(long topicId, long topicReplyId,ResponseListener listener) {
		// Both the topic id and the reply id are sent as strings.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("topic/reply/delete"),
				true, listener);
		request.putParam("topic_id", String.valueOf(topicId));
		request.putParam("reply_id", String.valueOf(topicReplyId));
		request.setMethod(1);

		return KTNetwork.sendRequest(request);

	}
	
	/**
	 * 喜欢topic回复
	 */
	public static int likeReply(long replyId, long topicId,ResponseListener listener){
		// The arguments are replyId then topicId, which is the reverse of deleteReply's order.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("topic/reply/like"), true, listener);
		request.putParam("reply_id", String.valueOf(replyId));
		request.putParam("topic_id", String.valueOf(topicId));
		request.setMethod(1);
		return KTNetwork.sendRequest(request);
	}
	
	/**
	 * 举报topic
	 */
	public static int reportTopic(long topicId,ResponseListener listener){
		return reportItem(topicId, 1, listener);
	}
	
	/**
	 * 举报topic 回复
	 */
	public static int reportReply(long replyId,ResponseListener listener){
		return reportItem(replyId, 3, listener);
	}


	/**
	 * get a list of followed topics.
	 */
	public static int listFollowedTopics(String userId, int pageIndex,int pageSize, int sortOrder,int sortType,long preRequestTime, ResponseListener listener){
		// userId goes out as given, with paging and sort fields in the same form as listReplies,
		// and the reply parses as TopicFeedResponse.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("user/topicfollow/list"),false, listener);
		request.putParam("user_id", userId);
		request.putParam("time", preRequestTime+"");
		request.putParam("pageindex", String.valueOf(pageIndex));
		request.putParam("pagesize", String.valueOf(pageSize));
		request.putParam("sortby", String.valueOf(sortOrder));
		request.putParam("sorttype", String.valueOf(sortType));
		request.setResponseClass(TopicFeedResponse.class);
		return KTNetwork.sendRequest(request);
	}
	
	/**
	 * get a list of followed topics.
	 */
	public static int listFollowedTopicsPage(String userId, int pageIndex,int pageSize,long preRequestTime,ResponseListener listener){
		// Fetches the followed-topic list with both sort values set to 0.
		return listFollowedTopics(userId, pageIndex, pageSize, 0, 0, preRequestTime, listener);
	}
	
	public static int likeTopic(String topicId,ResponseListener listener){
		Request request=KTNetwork.createRequest(ApiUrlBuilder.buildUrl("game/topic/like"), true, listener);
		// topicId is already a String here, unlike the long ids in deleteTopic. A null topicId
		// becomes the text "null" through String.valueOf.
		request.putParam("topic_id", String.valueOf(topicId));
		request.setMethod(1);
		request.setResponseClass(TopicFeedResponse.class);
	    return KTNetwork.sendRequest(request);
	}
	
	public static int deleteTopic(long topicId,ResponseListener listener){
		// Like likeTopic, it uses method 1 and parses the reply as TopicFeedResponse.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("game/topic/delete"), true, listener);
		request.putParam("topic_id",String.valueOf(topicId));
		request.setMethod(1);
		request.setResponseClass(TopicFeedResponse.class);
		return KTNetwork.sendRequest(request);
	}
	
	public static int createReply(String content,ArrayList<byte[]> images,long topicId,ResponseListener listener){
		// Images are attached as images0, images1 and so on, like createTopic, but topic_id is
		// passed as a long and the reply parses as TopicReplyResponse.
		Request request=KTNetwork.createRequest(ApiUrlBuilder.buildUrl("topic/reply/create"), true, listener);
		request.putParam("content", content);
		request.putParam("topic_id", topicId);
		if(images!=null){
			int length = images.size();
			for(int i=0;i<length;++i){
				request.putFile("images"+i, images.get(i));
			}
		}
		request.setMethod(1);
		request.setResponseClass(TopicReplyResponse.class);
		return KTNetwork.sendRequest(request);
	}
	
}
