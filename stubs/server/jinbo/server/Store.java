/* Stands in for the app's backend: the data (kept in memory while it runs) and the rule of each endpoint. */
package jinbo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Store {
	// 返回状态，同 app 的 MyReturnState
	static final int ERROR = 0, SUCCESS = 1, COUNT_ERROR = 2, PASSWORD_ERROR = 3, EMAIL_ERROR = 4, IS_NULL = 12;
	static final File SEED = new File("stubs/server/seed.json");
	static final Gson gson = new Gson();
	static final String[] SUP_EDIT = { "supPassword", "supPhone", "supEmail", "supCompanyFullName", "supCity", "supMarket",
			"supStall", "storeName", "supLogo", "supCompanyPicture" };
	static final String[] CLOTH_EDIT = { "clothName", "clothItemNumber", "clothDescribe", "clothGeneralType",
			"clothDetailsType", "prices", "pictures" };
	// 新：发布时间；热：收藏数、点击数
	static final Comparator<JsonObject> NEW = Comparator.<JsonObject>comparingLong(c -> -n(c, "postDate"))
			.thenComparingLong(c -> -n(c, "clothId"));
	static final Comparator<JsonObject> HOT = Comparator.<JsonObject>comparingLong(c -> -n(c, "collectedNum"))
			.thenComparingLong(c -> -n(c, "beClickedNum")).thenComparing(NEW);
	static final Comparator<JsonObject> SUP_HOT = Comparator.<JsonObject>comparingLong(s -> -n(s, "hotLevel"))
			.thenComparingLong(s -> n(s, "supId"));
	static final Comparator<JsonObject> SUP_CER = Comparator.<JsonObject>comparingLong(s -> n(s, "cerState") == 1 ? 0 : 1)
			.thenComparing(SUP_HOT);

	final File mDataDir;
	final String mBaseUrl;
	// suppliers cloths pictures banners dials messages suggestions cerRequests forgets
	private final Map<String, List<JsonObject>> mTables = new HashMap<String, List<JsonObject>>();
	private JsonArray mCities, mClasses;
	private JsonObject mVersion;
	private int mNextId;

	Store(File dataDir, String baseUrl) {
		mDataDir = dataDir;
		mBaseUrl = baseUrl;
		reset();
	}

	/** 回到种子数据 */
	public synchronized void reset() {
		mTables.clear();
		mNextId = 1;
		try (FileReader in = new FileReader(SEED, StandardCharsets.UTF_8)) {
			JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
			for (JsonElement e : seed.getAsJsonArray("suppliers"))
				addSupplier(e, e.getAsJsonObject().remove("password").getAsString());
			mCities = seed.getAsJsonArray("cities");
			mClasses = seed.getAsJsonArray("classes");
			for (JsonElement e : mClasses) {
				JsonArray pictures = new JsonArray();
				pictures.add(addPicture(0, 18, Files.readAllBytes(
						new File(SEED.getParentFile(), e.getAsJsonObject().remove("picture").getAsString()).toPath())));
				e.getAsJsonObject().add("pictures", pictures);
			}
			mVersion = seed.getAsJsonObject("version");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 数据表本身，如 list("suggestions") */
	public synchronized List<JsonObject> list(String table) {
		return mTables.computeIfAbsent(table, k -> new ArrayList<JsonObject>());
	}

	/** 添加供应商（bean 或 Map），密码为明文，返回 supId */
	public synchronized int addSupplier(Object supplier, String password) {
		JsonObject s = gson.toJsonTree(supplier).getAsJsonObject();
		s.addProperty("supId", mNextId++);
		s.addProperty("supPassword", md5(password));
		list("suppliers").add(s);
		return (int) n(s, "supId");
	}

	/** 给供应商添加一件在售、已审核的商品，图片文件作为商品图片上传，返回 clothId */
	public synchronized int addCloth(int supId, Object cloth, File... pictures) {
		JsonObject c = gson.toJsonTree(cloth).getAsJsonObject();
		JsonArray a = new JsonArray();
		for (File f : pictures)
			a.add(addPicture(supId, 16, read(f)));
		if (pictures.length > 0)
			c.add("pictures", a);
		return (int) n(newCloth(supId, c), "clothId");
	}

	/** 审核商品：0 待审核，1 通过，3 不通过 */
	public synchronized void reviewCloth(int clothId, int reviewState) {
		find("cloths", "clothId", clothId).addProperty("reviewState", reviewState);
	}

	/** 添加系统消息，picture 可为 null，返回 messageId */
	public synchronized int addSystemMessage(String title, String content, File picture) {
		JsonObject m = new JsonObject();
		m.addProperty("messageId", mNextId++);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (picture != null)
			m.add("picture", addPicture(0, 17, read(picture)));
		list("messages").add(m);
		return (int) n(m, "messageId");
	}

	public synchronized void setVersion(int versionCode, String description, String url) {
		mVersion.addProperty("versionCode", versionCode);
		mVersion.addProperty("description", description);
		mVersion.addProperty("url", url);
	}

	/** 存下上传的图片，返回 Picture */
	synchronized JsonObject addPicture(long ownerId, int type, byte[] data) {
		int id = mNextId++;
		try {
			Files.write(new File(mDataDir, id + ".png").toPath(), data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		JsonObject p = new JsonObject();
		p.addProperty("pictureId", id);
		p.addProperty("ownerId", ownerId);
		p.addProperty("pictureUrl", mBaseUrl + "picture/" + id);
		p.addProperty("pictureState", 1);
		p.addProperty("pictureType", type);
		list("pictures").add(p);
		return p;
	}

	/** 一个 .action 请求的应答，未知的接口为 null */
	synchronized String handle(String name, Map<String, String> p) {
		String text = p.getOrDefault("searchText", "");
		boolean byHot = "true".equals(p.get("byHot"));
		JsonObject s, c, o;
		switch (name) {
		case "login":
			s = find("suppliers", "supCount", p.get("supCount"));
			if (s == null)
				return reply(COUNT_ERROR, null);
			return s(s, "supPassword").equals(p.get("supPassword")) ? reply(SUCCESS, sup(s)) : reply(PASSWORD_ERROR, null);
		case "forgetPassword":
			if ((s = find("suppliers", "supCount", p.get("supCount"))) == null)
				return reply(COUNT_ERROR, null);
			if (!s(s, "supEmail").equals(p.get("supEmail")))
				return reply(EMAIL_ERROR, null);
			if (!s(s, "supPhone").equals(p.get("supPhone")) || !s(s, "storeName").equals(p.get("storeName")))
				return reply(ERROR, null);
			list("forgets").add(gson.toJsonTree(p).getAsJsonObject());
			return reply(SUCCESS, null);
		case "getSupplierInfor":
			// 登录的供应商带 key：key 已不对（如密码已改）时同不存在
			s = find("suppliers", "supId", p.get("supId"));
			boolean known = p.get("key") == null || list("suppliers").stream().anyMatch(k -> key(k).equals(p.get("key")));
			return s == null || !known ? reply(IS_NULL, null) : reply(SUCCESS, sup(s));
		case "revampStore":
			if ((s = keyed(p)) == null)
				return reply(ERROR, null);
			o = JsonParser.parseString(p.get("supplierInfor")).getAsJsonObject();
			for (String k : SUP_EDIT)
				if (o.has(k) && !o.get(k).isJsonNull())
					s.add(k, o.get(k).isJsonArray() ? kept(o.get(k)) : o.get(k));
			return reply(SUCCESS, sup(s));
		case "getCertification":
			if ((s = keyed(p)) == null)
				return reply(ERROR, null);
			o = JsonParser.parseString(p.get("supplierInfor")).getAsJsonObject();
			if (o.has("supCompanyFullName"))
				s.add("supCompanyFullName", o.get("supCompanyFullName"));
			s.addProperty("cerState", 2);
			s.add("certificationPicture", gson.toJsonTree(list("pictures").stream()
					.filter(x -> s(x, "ownerId").equals(p.get("supId")) && n(x, "pictureType") == 15).collect(Collectors.toList())));
			list("cerRequests").add(s.deepCopy());
			return reply(SUCCESS, null);
		case "addClothInfor":
			if ((s = keyed(p)) == null)
				return reply(ERROR, null);
			o = JsonParser.parseString(p.get("clothInfo")).getAsJsonObject();
			c = find("cloths", "clothId", n(o, "clothId"));
			if (c == null)
				return reply(SUCCESS, newCloth(n(s, "supId"), o));
			if (n(c, "supId") != n(s, "supId"))
				return reply(ERROR, null);
			for (String k : CLOTH_EDIT)
				if (o.has(k))
					c.add(k, k.equals("pictures") ? kept(o.get(k)) : o.get(k));
			c.addProperty("lastModifyDate", System.currentTimeMillis());
			return reply(SUCCESS, c);
		case "deleteClothInfor":
		case "downSale":
		case "upSale":
			s = keyed(p);
			c = find("cloths", "clothId", p.get("clothId"));
			if (s == null || c == null || n(c, "supId") != n(s, "supId"))
				return reply(ERROR, null);
			c.addProperty("clothState", name.equals("upSale") ? 1 : name.equals("downSale") ? 2 : 0);
			return reply(SUCCESS, null);
		case "getSingleCloth":
		case "beCollected":
		case "beCancelCollected":
			if ((c = find("cloths", "clothId", p.get("clothId"))) == null)
				return reply(IS_NULL, null);
			if (name.equals("getSingleCloth"))
				add(c, "beClickedNum", 1);
			else
				add(c, "collectedNum", name.equals("beCollected") ? 1 : -1);
			return reply(SUCCESS, c);
		case "collectSupplier":
		case "cancelCollectSupplier":
			if ((s = find("suppliers", "supId", p.get("supId"))) == null)
				return reply(IS_NULL, null);
			add(s, "hotLevel", name.equals("collectSupplier") ? 1 : -1);
			return reply(SUCCESS, null);
		case "indexClothListHot":
			return page(p, onSale().sorted(HOT));
		case "indexClothListNew":
			return page(p, onSale().sorted(NEW));
		case "searchClothHot":
		case "searchClothNew":
			return page(p, onSale().filter(x -> has(x, text)).sorted(name.endsWith("Hot") ? HOT : NEW));
		case "searchClothTips":
			return page(p, onSale().map(x -> s(x, "clothName")).filter(x -> x.contains(text)).distinct());
		case "clothItemList":
		case "searchClothFromSupplier":
			return page(p, list("cloths").stream()
					.filter(x -> s(x, "supId").equals(p.get("supId")) && n(x, "clothState") != 0 && has(x, text)).sorted(NEW));
		case "indexSupplierHot":
			return page(p, shops().sorted(SUP_HOT));
		case "indexSupplierCre":
			return page(p, shops().filter(x -> n(x, "cerState") == 1).sorted(SUP_HOT));
		case "getCloseSupplier": {
			JsonObject box = JsonParser.parseString(p.get("ClosePoint")).getAsJsonObject();
			return page(p, shops().filter(x -> in(x, box, "latitude") && in(x, box, "longitude")).sorted(SUP_HOT));
		}
		case "searchSupplier":
			return page(p, shops().filter(x -> has(x, text, "storeName", "supCompanyFullName", "supMarket"))
					.sorted(byHot ? SUP_HOT : SUP_CER));
		case "searchSupplierFromCityMarket":
			return page(p, shops().filter(x -> s(x, "supCity").equals(p.get("city")) && s(x, "supMarket").equals(p.get("market")))
					.sorted(byHot ? SUP_HOT : SUP_CER));
		case "searchSupplierTips":
			return page(p, shops().map(x -> s(x, "storeName")).filter(x -> x.contains(text)).distinct());
		case "getCity":
			return page(p, stream(mCities));
		case "getCityList":
			return page(p, stream(mCities).map(x -> s(x, "district")));
		case "getMarket":
		case "getMarketList":
			return page(p, stream(mCities).filter(x -> s(x, "district").equals(p.get("city")))
					.flatMap(x -> strings(x.getAsJsonArray("markets"))).map(x -> name.equals("getMarket") ? named("district", x) : x));
		case "filterSort":
			return reply(SUCCESS, sub(stream(mClasses), num(p, "oneStartIndex"), num(p, "oneLength")).map(x -> {
				JsonObject t = new JsonObject();
				t.add("oneType", x);
				t.add("twoType", gson.toJsonTree(sub(strings(x.getAsJsonArray("twoType")), num(p, "twoStartIndex"),
						num(p, "twoLength")).map(y -> named("clothType", y)).collect(Collectors.toList())));
				return t;
			}).collect(Collectors.toList()));
		case "getGoodsClassifyOne":
			return page(p, stream(mClasses).map(x -> s(x, "clothType")));
		case "getGoodsClassifyTwo":
			return page(p, stream(mClasses).filter(x -> s(x, "clothType").equals(p.get("classOne")))
					.flatMap(x -> strings(x.getAsJsonArray("twoType"))));
		case "getCurVersion":
			return reply(SUCCESS, mVersion);
		case "getBannerListBySupId":
			return reply(SUCCESS, banners(p.get("supId")));
		case "getBannerById":
			o = find("banners", "id", p.get("bannerId"));
			return o == null ? reply(IS_NULL, null) : reply(SUCCESS, o);
		case "insertBanner":
			o = JsonParser.parseString(p.get("banner")).getAsJsonObject();
			o.addProperty("id", mNextId++);
			o.addProperty("managerId", num(p, "supId"));
			list("banners").add(o);
			return reply(SUCCESS, o);
		case "updateBanner":
			o = JsonParser.parseString(p.get("banner")).getAsJsonObject();
			c = find("banners", "id", n(o, "id"));
			if (c == null || !s(c, "managerId").equals(p.get("supId")))
				return reply(ERROR, null);
			if (n(o, "state") == 4)
				list("banners").remove(c);
			else
				for (String k : o.keySet())
					c.add(k, o.get(k));
			return reply(SUCCESS, null);
		case "insertRecordDial":
			o = JsonParser.parseString(p.get("recordDial")).getAsJsonObject();
			o.addProperty("id", mNextId++);
			if (n(o, "dialDate") == 0)
				o.addProperty("dialDate", System.currentTimeMillis());
			list("dials").add(o);
			return reply(SUCCESS, null);
		case "batchInsertRecordDial":
			for (JsonElement e : JsonParser.parseString(p.get("recordDial")).getAsJsonArray())
				handle("insertRecordDial", Map.of("recordDial", e.toString()));
			return reply(SUCCESS, null);
		case "getRecordDialBySupId": {
			// 按时间先后，app 倒序显示；带 startIndex/length 时分页
			Stream<JsonObject> dials = list("dials").stream().filter(x -> s(x, "toSupId").equals(p.get("supId")))
					.sorted(Comparator.comparingLong(x -> n(x, "dialDate")));
			return p.containsKey("startIndex") ? page(p, dials) : reply(SUCCESS, dials.collect(Collectors.toList()));
		}
		case "insertSuggestion":
			o = named("content", p.get("content"));
			o.addProperty("time", System.currentTimeMillis());
			list("suggestions").add(o);
			return reply(SUCCESS, null);
		case "getSystemMessageList":
			return page(p, list("messages").stream().sorted(Comparator.comparingLong(x -> -n(x, "messageId"))));
		case "getSystemMessage":
			o = find("messages", "messageId", p.get("messageId"));
			return o == null ? reply(IS_NULL, null) : reply(SUCCESS, o);
		}
		return null;
	}

	/** {"state":..,"strJson":"<JSON>"}，strJson 为 null 时不写 */
	static String reply(int state, Object strJson) {
		JsonObject r = new JsonObject();
		r.addProperty("state", state);
		if (strJson != null)
			r.addProperty("strJson", gson.toJson(strJson));
		return r.toString();
	}

	/** startIndex/length 分页，空页为 IS_NULL */
	private static String page(Map<String, String> p, Stream<?> all) {
		List<?> l = sub(all, num(p, "startIndex"), num(p, "length")).collect(Collectors.toList());
		return reply(l.isEmpty() ? IS_NULL : SUCCESS, l);
	}

	private static <T> Stream<T> sub(Stream<T> all, int start, int length) {
		return all.skip(start).limit(length);
	}

	/** 带对的 key 的供应商，否则 null */
	private JsonObject keyed(Map<String, String> p) {
		JsonObject s = find("suppliers", "supId", p.get("supId"));
		return s != null && key(s).equals(p.get("key")) ? s : null;
	}

	/** 供应商的 key，同 app 的 MD5.toKey */
	private static String key(JsonObject s) {
		return md5(s(s, "supId") + s(s, "supCount") + s(s, "supPassword"));
	}

	/** 回给 app 的供应商：加上商品数和广告图 */
	private JsonObject sup(JsonObject s) {
		JsonObject o = s.deepCopy();
		o.addProperty("clothNum", list("cloths").stream()
				.filter(c -> n(c, "supId") == n(s, "supId") && n(c, "clothState") != 0).count());
		o.add("bannerPicture", gson.toJsonTree(banners(s(s, "supId"))));
		return o;
	}

	/** 有店名的供应商 */
	private Stream<JsonObject> shops() {
		return list("suppliers").stream().filter(s -> !s(s, "storeName").isEmpty()).map(this::sup);
	}

	/** 采购商看得到的商品：在售且审核通过 */
	private Stream<JsonObject> onSale() {
		return list("cloths").stream().filter(c -> n(c, "clothState") == 1 && n(c, "reviewState") == 1);
	}

	private JsonObject newCloth(long supId, JsonObject c) {
		long now = System.currentTimeMillis();
		c.addProperty("clothId", mNextId++);
		c.addProperty("supId", supId);
		c.addProperty("clothState", 1);
		c.addProperty("reviewState", 1);
		c.addProperty("postDate", now);
		c.addProperty("lastModifyDate", now);
		c.addProperty("beClickedNum", 0);
		c.addProperty("collectedNum", 0);
		if (c.has("pictures"))
			c.add("pictures", kept(c.get("pictures")));
		list("cloths").add(c);
		return c;
	}

	private List<JsonObject> banners(String supId) {
		return list("banners").stream().filter(b -> s(b, "managerId").equals(supId)).collect(Collectors.toList());
	}

	private JsonObject find(String table, String key, Object value) {
		for (JsonObject o : list(table))
			if (s(o, key).equals(String.valueOf(value)))
				return o;
		return null;
	}

	/** 图片列表去掉 app 标为删除(0、3)和未上传(负数)的图片 */
	private static JsonElement kept(JsonElement e) {
		JsonArray a = new JsonArray();
		for (JsonElement x : e.getAsJsonArray())
			if (n(x, "pictureState") > 0 && n(x, "pictureState") != 3)
				a.add(x);
		return a;
	}

	private static boolean has(JsonObject c, String text) {
		return has(c, text, "clothName", "clothItemNumber", "clothGeneralType", "clothDetailsType");
	}

	private static boolean has(JsonObject o, String text, String... keys) {
		for (String k : keys)
			if (s(o, k).contains(text))
				return true;
		return false;
	}

	private static boolean in(JsonObject s, JsonObject box, String k) {
		return n(box, "min_" + k) <= n(s, k) && n(s, k) <= n(box, "max_" + k);
	}

	private static void add(JsonObject o, String k, int d) {
		o.addProperty(k, Math.max(0, n(o, k) + d));
	}

	private static JsonObject named(String k, String v) {
		JsonObject o = new JsonObject();
		o.addProperty(k, v);
		return o;
	}

	private static Stream<JsonObject> stream(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	private static Stream<String> strings(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsString);
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static long n(JsonElement o, String k) {
		JsonElement e = o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	private static int num(Map<String, String> p, String k) {
		return Integer.parseInt(p.get(k));
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
