/*
 * Defines the JSON messages exchanged with the smart DNS servers: DnsRequest turns a sequence id
 * and the names to resolve into bytes, and DnsResponse parses a reply into nested objects. Parsing
 * runs top-down, each level handing one JSON subtree to the next: DnsResponse builds a
 * DnsQueryResult per queried name, which builds a DnsRecordSet per key of its data object, which
 * builds one DnsRecord per array element. A missing key or wrong type at any level throws
 * JSONException up to DnsResponse.parse, which turns it into a false return.
 */
package com.privonix.smartdns.dnschannel;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsMessages {
	/**
	 * Request to the DNS server
	 */
	public static class DnsRequest {
		public long seqId;

		public ArrayList<String> dnsNames = new ArrayList();

		public DnsRequest(long seqId, ArrayList<String> names) {
			this.seqId = seqId;
			this.dnsNames = names;
		}

		// request -> bytes, with json format
		public byte[] toBytes() {
			JSONObject root = new JSONObject();
			byte[] jsonBytes = null;
			try {
				root.put("seq_id", seqId);

				// The dns_name key is written only when at least one name is present, so an empty
				// list yields just a seq_id object.
				if (dnsNames.size() > 0) {
					JSONArray array = new JSONArray();

					for (String name : dnsNames) {
						array.put(name);
					}
					root.put("dns_name", array);
				}

				// Encoded with the platform default charset; on a JSONException the method returns
				// null, so callers must check for null before sending.
				jsonBytes = root.toString().getBytes();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonBytes;
		}
	}

	/**
	 * Response for the DNS query
	 */
	public static class DnsResponse {
		/**
		 * Stays -1 when the reply has no readable seq_id, which lets a caller tell an unroutable
		 * reply from one whose id was read.
		 */
		public long seqId = -1;
		public String userIp = null;
		public String userIsp = null;
		public int status;
		public HashMap<String, DnsQueryResult> resultSet = new HashMap<String, DnsQueryResult>();

		// parse response from server,must follow according on the format
		public boolean parse(String json) {
			boolean ok = true;
			try {
				JSONObject root = new JSONObject(json);

				// Read first, so even if a later key fails the sequence id is already set and the
				// reply can still be matched to its request.
				seqId = root.getLong("seq_id");
				status = root.getInt("status");
				userIp = root.getString("user_ip");
				userIsp = root.getString("user_isp");

				JSONObject jsonSet = root.getJSONObject("result_set");

				Iterator<String> it = jsonSet.keys();

				// jsonSet是一条回包中所有的返回dnsName的map
				while (it.hasNext()) {
					String dnsName = it.next();
					JSONObject resObj = jsonSet.getJSONObject(dnsName);

					DnsQueryResult result = new DnsQueryResult();
					result.parseResult(resObj);

					// Entries added before an exception stay in resultSet, so a failed parse can
					// leave a partial map behind.
					resultSet.put(dnsName, result);

					// A non-zero top-level status is cleared as soon as any single name succeeded,
					// e.g. top status 3 with one result of status 0 ends as status 0.
					if (status != 0 && result.status == 0)
						status = 0;
				}

			} catch (JSONException e) {
				ok = false;
				Log.i("smartdns", "YYDnsResponse parse error!!, json exception="
						+ e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				ok = false;
				Log.i("smartdns",
						"YYDnsResponse parse error!!, exception=" + e.toString());
				e.printStackTrace();
			}
			return ok;
		}
	}

	public static class DnsQueryResult {
		public int status = 0;
		public HashMap<String, DnsRecordSet> data = new HashMap();

		public void parseResult(JSONObject root) throws JSONException {
			status = root.getInt("status");
			JSONObject dataObj = root.getJSONObject("data");
			Iterator<String> keys = dataObj.keys();

			while (keys.hasNext()) {
				String recordName = keys.next();
				JSONArray jarray = dataObj.getJSONArray(recordName);

				DnsRecordSet recordSet = new DnsRecordSet();
				recordSet.parseRecords(jarray);

				data.put(recordName, recordSet);
			}
		}
	}

	public static class DnsRecordSet {
		public ArrayList<DnsRecord> records = new ArrayList();

		public void parseRecords(JSONArray jarray) throws JSONException {
			for (int i = 0; i < jarray.length(); i++) {
				DnsRecord dnsRecord = new DnsRecord();
				dnsRecord.parseRecord(jarray.getJSONObject(i));
				records.add(dnsRecord);
			}
		}
	}

	public static class DnsRecord {
		public int rtype = 0;
		public String data = null;
		public long ttl = 0;
		public int weight = 0;

		/**
		 * All four keys are required; a missing one throws and aborts the whole response parse.
		 */
		public void parseRecord(JSONObject root) throws JSONException {
			rtype = root.getInt("rtype");
			data = root.getString("data");
			ttl = root.getLong("ttl");
			weight = root.getInt("weight");
		}

	}
}
