/*
 * Holds the 0x23 upload request that reports per-type state records, and serializes it as a 64-bit
 * key, the app id set, and a map from type to its list of records. Each record is a PushReqState
 * with a state code and start and end times, grouped by type under a PushReqTypeStateList. Two
 * splitters rebuild the request into several smaller ones, either by bucketing start times into
 * fixed windows or by packing records up to a count limit. Each result copies the app id set and
 * sets its own key.
 */
package com.yy.pushsvc.msg;

import android.util.Pair;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PushReqUploadTypeStates extends Marshallable {

	// 一次上报请求包的总消息最大个数
	public static final int MAX_STATE_LIMIT = 50;

	/**
	 * Type keys used in mTypeStateMap; each one names the table its record list belongs to.
	 */
	public static final int PUSH_SVC_RUNNING_TIME_TABLE = 1; // PUSH_SVC运行时长表
	public static final int PUSH_NET_TIME_TABLE = 2; // PUSH NET处理时长表
	public static final int PUSH_TCP_TIME_TABLE = 3; // PUSH TCP状态时长表
	public static final int PUSH_APP_RUNNING_TIME_TABLE = 4; // APP运行时长表
	public static final int PUSH_NET_ACCESS_TIME_TABLE = 5; // PUSH NET状态时长表
	public static final int PUSH_PING_RTT = 6; // PUSH TCP通道PING请求-PONG响应的往返时延(RTT)

	/**
	 * Marshalled first as a 64-bit value; the split methods set it to a window's end time or to
	 * the latest start time packed into a request.
	 */
	public long mKey;

	/**
	 * TreeSet keeps app ids sorted and unique, so their serialized order is stable.
	 */
	public Set<Integer> mAppID = new TreeSet<Integer>();

	// key: TYPE; value: PushReqTypeStateList
	public Map<Integer, PushReqTypeStateList> mTypeStateMap = new TreeMap<Integer, PushReqTypeStateList>();

	/**
	 * Type code 0x23 identifies this message to the base Marshallable.
	 */
	public PushReqUploadTypeStates() {
		super.setType(0x23);
	}

	public String toString() {
		String appIDGroup = "appid=(";
		if (mAppID != null) {
			for (Integer appid : mAppID) {
				appIDGroup += " " + appid;
			}
		}
		appIDGroup += " ); ";

		String typeStateGroup = "";
		if (mTypeStateMap != null) {
			for (Map.Entry<Integer, PushReqTypeStateList> entry : mTypeStateMap
					.entrySet()) {
				typeStateGroup += (entry.getValue() == null
						? "null"
						: entry.getValue().toString()) + "; ";
			}
		}

		// Size counts individual records across all types, not the number of types.
		return "{key=" + mKey + ", " + "size=" + this.containStateSize()
				+ "; " + appIDGroup + typeStateGroup + "}";
	}

	@Override
	public byte[] marshall() {
		// marshallInit must run before the pushes, and the push order below is the wire layout the
		// receiver reads.
		marshallInit();

		pushInt64(mKey);
		pushCollection(mAppID, Integer.class);
		pushMap(mTypeStateMap, PushReqTypeStateList.class);
		return super.marshall();
	}

	public int containTypeSize() {
		return (mTypeStateMap != null ? mTypeStateMap.size() : 0);
	}

	/**
	 * Skips null lists; splitBySize uses this count to decide when a request is full.
	 */
	public int containStateSize() {
		int count = 0;

		for (Map.Entry<Integer, PushReqTypeStateList> entry : mTypeStateMap
				.entrySet()) {
			if (entry != null && entry.getValue() != null
					&& entry.getValue().mStateList != null) {
				count += entry.getValue().mStateList.size();
			}
		}

		return count;
	}

	public boolean hasElems() {
		if (mTypeStateMap != null) {
			for (Map.Entry<Integer, PushReqTypeStateList> entry : mTypeStateMap
					.entrySet()) {
				// An empty map, or one whose lists are all empty, falls through to false.
				if (entry.getValue().hasElems()) { // 有一个以上的有效项就返回true
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Buckets every record by start time into windows of interval length beginning at from, and
	 * returns one request per non-empty window in window order. It returns null when the range is
	 * rejected, when no record lands in a window, or when an exception occurs. For example, with
	 * from=1000 and interval=60, a start of 1030 goes to index 0 and a start of 1075 goes to index
	 * 1.
	 */
	public ArrayList<PushReqUploadTypeStates> splitByStartInterval(
			long from,
			long to,
			long interval) {
		ArrayList<PushReqUploadTypeStates> lis = null;
		try {
			PushLog.inst().log("PushReqUploadTypeStates.splitByStartInterval minStart=" + from + "(" + PushTimeCalculator.secondToDate(from) + ")" +
					", maxStart=" + to + "(" + PushTimeCalculator.secondToDate(to) + "), interval=" + interval);
			// Rejects a negative end, an end before from, or a negative interval; an interval of
			// zero reaches the division below, and the catch then returns null.
			if (to < 0 || to < from || interval < 0) {
				return lis;
			}
			
			
			// key: 按interval对开始时间分组后的组序号(从0开始)
			Map<Integer, PushReqUploadTypeStates> groupMap = new TreeMap<Integer, PushReqUploadTypeStates>();
			for (Map.Entry<Integer, PushReqTypeStateList> entry : mTypeStateMap.entrySet()) { // key: int(type)
				for (PushReqState state : entry.getValue().mStateList) {
					int groupIndex = (int)((state.mStartTime - from) / interval);
					if (groupIndex >= 0) {
						PushReqUploadTypeStates category = groupMap.get(groupIndex);
						if (category == null) {
							category = new PushReqUploadTypeStates();
							// With from=1000, interval=60 and to=1100, index 0 gives 1059 and
							// index 1 gives 1119, which is then capped to 1100.
							category.mKey = (groupIndex + 1) * interval + from - 1; // 该组的结束时间, 不超过to
							if (category.mKey > to) {
								category.mKey = to;
							}
							groupMap.put(groupIndex, category);	
							PushLog.inst().log("PushReqUploadTypeStates.splitByStartInterval new index=" + groupIndex + ", key=" + category.mKey + " (" + PushTimeCalculator.secondToDate(category.mKey) + ")");
						}
						
						// Reuses the window's existing list for this type, so records of one type
						// share a single list.
						PushReqTypeStateList typeStateList = category.mTypeStateMap.get(entry.getKey());
						if (typeStateList == null) {
							typeStateList = new PushReqTypeStateList();
							typeStateList.mType = entry.getKey();
						}
						typeStateList.mStateList.add(state);
						category.mTypeStateMap.put(entry.getKey(), typeStateList);
					}
				}
			}

			ArrayList<PushReqUploadTypeStates> list = new ArrayList<PushReqUploadTypeStates>();
			for (Map.Entry<Integer, PushReqUploadTypeStates> entry : groupMap.entrySet()) {
				if (entry.getValue() != null) {
					// Every window request reports the same app ids as the source.
					entry.getValue().mAppID.addAll(mAppID);
					list.add(entry.getValue());
				}
			}
			return list != null && list.size() > 0 ? list : null;
		} catch (Exception e) {
			PushLog.inst().log("PushReqUploadTypeStates.splitByStartInterval error: " + StringUtil.exception2String(e));
			return null;
		}
	}

	/**
	 * Collects records by start time across all types, then walks start times in ascending order
	 * and packs whole start-time groups into requests. A new request starts when adding the next
	 * group would exceed maxSize, and a single group larger than maxSize still goes into one
	 * request alone. For example, with maxSize 3 and groups of 2, 2 and 1 records, the result
	 * holds two requests, of 2 and 3 records.
	 */
	public ArrayList<PushReqUploadTypeStates> splitBySize(int maxSize) {
		// A maxSize below the number of types returns null; an empty map passes this check for any
		// non-negative size.
		if (maxSize < containTypeSize()) { // 至少需要分割出一个有效的PushReqUploadTypeStates
			PushLog.inst().log("PushReqUploadTypeStates.splitBySize, invalid size=" + maxSize + 
					", while type size=" + containTypeSize());
			return null;
		}
		
		ArrayList<PushReqUploadTypeStates> resultList = new ArrayList<PushReqUploadTypeStates>();
		// The TreeMap orders groups by start time, and records that share a start time across
		// types stay together, so they are never split apart.
		Map<Long, ArrayList<Pair<Integer, PushReqState>>> startGroup = new TreeMap<Long, ArrayList<Pair<Integer, PushReqState>>>(); 
		for (Map.Entry<Integer, PushReqTypeStateList> entry : mTypeStateMap.entrySet()) {
			PushReqTypeStateList typeList = entry.getValue();
			if ((entry == null || typeList == null ||
					typeList.mStateList == null)) {
				continue;
			}
			
			// Tags each record with the list's own mType rather than the map key.
			int type = typeList.mType;
			for (PushReqState state : typeList.mStateList) {
				ArrayList<Pair<Integer, PushReqState>> mapBody = startGroup.get(state.mStartTime);
				if (mapBody == null) {
					mapBody = new ArrayList<Pair<Integer, PushReqState>>();
				}
				mapBody.add(new Pair<Integer, PushReqState>(type, state));
				startGroup.put(state.mStartTime, mapBody);
			}
		}
		
		// Writes the grouping to the log file only; the data is not changed.
		for (Map.Entry<Long, ArrayList<Pair<Integer, PushReqState>>> entry : startGroup.entrySet()) {
			String info = "start=" + entry.getKey() + "; ";
			for (Pair<Integer, PushReqState> elem : entry.getValue()) {
				info += "(type=" + elem.first + ", start=" + elem.second.mStartTime + ") ";
			}
			PushLog.inst().logToFile("PushReqUploadTypeStates.splitBySize " + info);
		}
		
		PushReqUploadTypeStates item = new PushReqUploadTypeStates();
		item.mAppID.addAll(mAppID);
		for (Map.Entry<Long, ArrayList<Pair<Integer, PushReqState>>> entry : startGroup.entrySet()) {
			Long key = entry.getKey();
			ArrayList<Pair<Integer, PushReqState>> members = entry.getValue();
			if (key == null || members == null) {
				continue;
			}
			
			// Flushes only a non-empty request, so the first group always goes in even when it
			// alone exceeds maxSize.
			if (item.containStateSize() > 0 && item.containStateSize() + members.size() > maxSize) {
				resultList.add(item);
				item = new PushReqUploadTypeStates();
				item.mAppID.addAll(mAppID);
			}
			
			// The key ends up as the largest start time packed into this request.
			item.mKey = key;
			for (Pair<Integer, PushReqState> member : members) {
				Integer type = member.first;
				PushReqState state = member.second;
				if (type == null || state == null) {
					continue;
				}
				
				PushReqTypeStateList list = item.mTypeStateMap.get(type);
				if (list == null) {
					list = new PushReqTypeStateList();
					list.mType = type;
					item.mTypeStateMap.put(type, list);
				}
				list.mStateList.add(state);
			}
		}
		// The last request is always added, so a source with no records yields a list holding one
		// empty request.
		resultList.add(item);
		
		return resultList;
	}

	/**
	 * Per-type record list, serialized as the type int followed by the record collection.
	 */
	static public class PushReqTypeStateList extends Marshallable {
		// int(type)
		public int mType;

		public ArrayList<PushReqState> mStateList = new ArrayList<PushReqState>();

		public boolean hasElems() {
			return mStateList != null && mStateList.size() > 0;
		}
		
		public String toString() {
			String info = "[type=" + mType;
			info += " :";

			if (mStateList != null) {
				for (PushReqState state : mStateList) {
					if (state != null) {
						info += (" " + state.toString());
					}
				}
			}

			info += "]";

			return info;
		}

		@Override
		public byte[] marshall() {
			marshallInit();
			pushInt(mType);
			pushCollection(mStateList, PushReqState.class);
			return super.marshall();
		}

		/**
		 * Overload that appends to a supplied buffer after the base call, writing the same fields
		 * in the same order as the byte[] version.
		 */
		public void marshall(ByteBuffer byteBuf) {
			super.marshall(byteBuf);
			pushInt(mType);
			pushCollection(mStateList, PushReqState.class);
		}
	}

	/**
	 * One record: a state code with start and end times, serialized as an int and then two 64-bit
	 * values.
	 */
	static public class PushReqState extends Marshallable {
		public int mState;

		public long mStartTime;
		public long mEndTime;

		public byte[] marshall() {
			marshallInit();
			pushInt(mState);
			pushInt64(mStartTime);
			pushInt64(mEndTime);
			return super.marshall();
		}

		public String toString() {
			return "(state: " + mState + ", start=" + mStartTime + ", end=" + mEndTime + ")";
		}

		public void marshall(ByteBuffer byteBuf) {
			super.marshall(byteBuf);
			pushInt(mState);
			pushInt64(mStartTime);
			pushInt64(mEndTime);
		}
	}
}
