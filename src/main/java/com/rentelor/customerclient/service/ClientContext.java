/*
 * Holds one shared ClientContext instance with the member's company codes, card, phone and booking
 * settings, plus lookup lists and maps that setters fill and getters read back. getClientContext
 * creates that instance lazily and runs the UpdateContextService refresh steps once.
 * createClientContext creates it with no refresh, and setContext can swap or clear it. Loading the
 * class runs a static block that builds the image cache folder tree under external storage and
 * fixes the shared temporary file paths. The rest are constants for server endpoints, client
 * codes, share texts and image limits; the accessors return the stored objects themselves, so
 * callers share and can change the same collections.
 */
package com.rentelor.customerclient.service;

import android.os.Environment;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.entities.Gcm01Bean;
import com.rentelor.customerclient.entities.Gicm14;
import com.rentelor.customerclient.entities.Gsm14;
import com.rentelor.customerclient.entities.Ham01Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上下文
 */
public class ClientContext {

    /**
     * The shared instance behind the static accessors. It is null until getClientContext or
     * createClientContext runs, or after setContext(null). Reads through getContext are not
     * synchronized with the two creators.
     */
    private static ClientContext context = null;
    /**
     * Public and also reachable through getIsOnlyShowPoints and setIsOnlyShowPoints, so both
     * routes read and write this one field. As a boxed Boolean it can hold null as well as true or
     * false.
     */
    public Boolean isOnlyShowPoints=false;//是否只显示积分
    /**
     * Starts true, unlike isOnlyShowPoints. Like it, this field can be read and written directly
     * or through its getter and setter.
     */
    public Boolean isShowProject = true;//是否显示项目
    // 判断当前app是什么类型，美容（true）或者养车(false)
    private Boolean showBeauty = true;
    /** 软件类型 */
    public String softwareType="1";
    
    /**显示门店名称还是用户名称，0=门店名称，1=用户名称*/
    public String showCompNameOrNot="0";
    
    /**是否显示用户名称*/
    public String showUserNameOrNot="0";
    
    /**显示预约历史，0=不显示，1=显示*/
    public String showHistoryOrNot="1";
    
    /**定时轮询间隔*/
    public int scheduleInterval=60;
    
    /**该用户所绑定的人员列表*/
    public List<Map<String, Object>> listemploy = new ArrayList<Map<String, Object>>();

    /** 项目 */
    private List<Map<String, Object>> listproject = new ArrayList<Map<String, Object>>();
    /** 卡类别 */
    private List<Map<String, Object>> listcardclass = new ArrayList<Map<String, Object>>();
    /** 卡状态 */
    private List<Map<String, Object>> listcardstate = new ArrayList<Map<String, Object>>();

    /** 消费次数 */
    private Map<String, Object> billingnumber = new HashMap<String, Object>();

    /** 公司编码 */
    private String compid;
    /** 归属编码 */
    private String compidgui;
    // 如果是帮统一注册的会员用此编码，其他的保留本身的编码
    private String fucompid;
    /** 公司地址 */
    private String compAdress;
    /** 公司电话 */
    private String compPhone;

    /** 拥有的会员卡卡号 */
    private String cardId;
    /** 该用户所绑定的手机号码 */
    private String phone;
    // 预约开始时间
    private String startTime;
    // 预约结束时间
    private String endTime;
    // gICM14 预约设置表
    private Gicm14 gicm14;
    // 查询门店名称
    private String scheduleCompName;
    // 查询项目名称
    private String schedulePrjName;

    /**
     * Returns null until setSchedulePrjName runs, because the field has no initial value.
     */
    public String getSchedulePrjName() {
        return schedulePrjName;
    }

    public void setSchedulePrjName(String schedulePrjName) {
        this.schedulePrjName = schedulePrjName;
    }

    /** 会员ID */
    private String userId;

    /** 卡类别 */
    private List<String> cardTypeLs;
    /** 卡类别 */
    private Map<String, String> cardTypeMap;
    /** 卡状态 */
    private List<String> cardStateLs;
    /** 卡状态 */
    private Map<String, String> cardStateMap;
    /**
     * Null until setCardStateMapA is called. getCardStateMapA hands out this same map object
     * rather than a copy.
     */
    private Map<String, String> cardStateMapA;

    /** 账户类型 */
    private Map<String, String> accountTypeMap;

    /** 部门 */
    private List<String> deptLs;
    /** 部门 */
    private Map<String, String> deptMap;
    /** 部门 */
    private Map<String, String> deptMapA;
    /**
     * Holds the Ham01Bean items exactly as passed to setHam01BeanList, and is null before that
     * call.
     */
    private List<Ham01Bean> ham01BeanList;
    /** Ham01Bean的Map<String, String> */
    private Map<String, String> ham01Map;
    /** Gdm01Bean的Map<String, String> */
    private Map<String, String> gdm01Map;
    /** Gdm01Bean的Map<String, String> 倒置的*/
    private Map<String, String> gdm01MapA;
    /**
     * No initial value, so getPrjNameList returns null until setPrjNameList runs.
     */
    private List<String> prjNameList;
    /** 产品 */
    private List<String> produceLs;
    /** 产品 */
    private Map<String, String> produceMap;
    /** 产品 */
    private Map<String, String> produceMapA;
    /** 项目 */
    private List<String> projectLs;
    /** 项目 */
    private Map<String, String> projectMap;
    /** 项目 */
    private Map<String, String> projectMapA;

    /** 员工岗位 */
    private List<String> empJobLs;
    /** 员工岗位  */
    private Map<String, String> empJobMap;
    /** 员工岗位 倒置 */
    private Map<String, String> empJobMapA;

    /** 职位 */
    private List<String> positionLs;
    /** 职位 */
    private Map<String, String> positionMap;
    /** 职位 倒置 */
    private Map<String, String> positionMapA;

    /**
     * Null until setGcm01Bean runs; the getter returns the stored object itself.
     */
    private Gcm01Bean gcm01Bean;
    
    private List<Gam05> gam05BeanList;
    
    private Map<String, String> gam05Map;
    /**
     * No default value and no normalising, unlike compid, so getCompJName can return null.
     */
    private String compJName;
    
    private List<Gsm14> gsm14BeanList;

    /**
     * A drawable resource id taken from the generated R class, fixed when the app is built.
     */
    public static final int WATERMARK=R.drawable.logo;
    
    public static final int PIC_PERCENT = 100;
	public static final int PIC_XIAO_PERCENT = 25;
	/**
	 * PIC_MAX_SIZE_SHOW is exactly half of PIC_MAX_SIZE (80000 against 160000). Neither value is
	 * read inside this class.
	 */
	public static final int PIC_MAX_SIZE_SHOW = 80000;
    public static final int PIC_MAX_SIZE = 160000;
    public static final int PIC_ZAN = R.drawable.zanle;
    public static final int PIC_NO_ZAN = R.drawable.zan;
    public static final int PIC_FAIL_SHOW = R.drawable.atompic;
    
    /** 创建图片缓存文件夹 */
	public static String PIC_TEMP1 = Environment.getExternalStorageDirectory()
			+ "/boka/";

	/** 创建图片缓存文件夹 */
	public static String PIC_TEMP = PIC_TEMP1 + ".boka_pic_c/";
	/** 创建缓存文件夹 */
	public static String PIC_YUAN_TEMP = PIC_TEMP + ".huancun/";
	//缩略图存储文件夹
	 public static String PIC_SMALL_TEMP = PIC_TEMP + ".suoying/";
	// 广告
	public static String PIC_ADV_TEMP = PIC_TEMP + ".adv/";
	// 员工作品广告
	public static String PIC_PROD_TEMP = PIC_TEMP + ".produce/";
	// 项目广告
	public static String PIC_PROJ_TEMP = PIC_TEMP + ".project/";
	// 会员卡
	public static String PIC_CARD_TEMP = PIC_TEMP + ".card/";
	// 员工头像
	public static String PIC_EMP_TEMP = PIC_TEMP + ".emp/";
	// 门店头像
	public static String PIC_MENDIAN_TEMP = PIC_TEMP + ".mendian/";
	
	/**
	 * Built from PIC_TEMP, so it must come after PIC_TEMP in the text. Static fields initialise in
	 * textual order, and a forward reference by simple name in an initialiser would not compile.
	 */
	public static String PIC_TUISONG_TEMP = PIC_TEMP + ".tuisong/";
    //员工||单店得点赞
    public static String PIC_TICKET_TEMP = PIC_TEMP + ".ticket/";
 // 原始私人图片缓存
 	public static String PIC_YUAN_SIREN = PIC_TEMP + ".siren/";
 	//缩略图存储私人图片
  	public static String PIC_SMALL_SIREN = PIC_TEMP + ".siren/suoying/";

    // 第一个首页广告
    public static final String PIC_SHOW_FIRST = PIC_ADV_TEMP + "firstshow.jpg";
 // 第二个首页广告
    public static final String PIC_SHOW_2 = PIC_ADV_TEMP + "45.jpg";
 // 第三个首页广告
    public static final String PIC_SHOW_LAST = PIC_ADV_TEMP + "3.jpg";

	// 剪裁后的广告缓存图片
	public static String PIC_ADV_HAIR;
	/**
	 * Left null by its declaration, like PIC_ADV_HAIR. The static block below fills both only
	 * after their parent .adv folder exists.
	 */
	public static String PIC_ADV_SHOP;

	static {
		// 创建各个缓存文件夹
		File f = new File(PIC_TEMP1);
		// File.mkdir creates only the last path segment, so the base folder must be made first.
		// With a storage root of /sdcard, this is /sdcard/boka/.
		if (!f.exists())
			f.mkdir();

		// Second level: with the same root, PIC_TEMP is /sdcard/boka/.boka_pic_c/, the parent of
		// every folder created below.
		f = new File(PIC_TEMP);
		if (!f.exists())
			f.mkdir();

		// This and the following folders sit directly inside PIC_TEMP, so each needs only the two
		// levels made above. The exists check skips folders kept from an earlier run.
		f = new File(PIC_YUAN_TEMP);
		if (!f.exists())
			f.mkdir();

		f = new File(PIC_SMALL_TEMP);
		if (!f.exists())
			f.mkdir();

		f = new File(PIC_ADV_TEMP);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_PROD_TEMP);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_PROJ_TEMP);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_CARD_TEMP);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_EMP_TEMP);
		if (!f.exists())
			f.mkdir();

		// PIC_YUAN_SIREN must be made before PIC_SMALL_SIREN, whose path .siren/suoying/ is its
		// child. mkdir will not create a missing .siren level on the way.
		f = new File(PIC_YUAN_SIREN);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_SMALL_SIREN);
		if (!f.exists())
			f.mkdir();
		// The remaining folders are also direct children of PIC_TEMP, so their order among
		// themselves does not matter.
		f = new File(PIC_TUISONG_TEMP);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_MENDIAN_TEMP);
		if (!f.exists())
			f.mkdir();
		f = new File(PIC_TICKET_TEMP);
		if (!f.exists())
			f.mkdir();
         

		// These three are file paths, not folders, so nothing is created for them. The fields are
		// declared further down with no initialisers, which is why the values assigned here
		// survive class initialisation; an initialiser there would overwrite them.
		PIC_UPLOAD_TEMP = PIC_TEMP + "uppictem.jpg";
		PIC_DOWN_TEMP = PIC_TEMP + "downpictem.jpg";
		PIC_PHOTOGRAPH_TEMP = PIC_TEMP + "phototem.jpg";

		// Nested in the .adv folder made above. With a root of /sdcard this gives
		// /sdcard/boka/.boka_pic_c/.adv/.hairadv/.
		PIC_ADV_HAIR = PIC_ADV_TEMP + ".hairadv/";
		f = new File(PIC_ADV_HAIR);
		if (!f.exists())
			f.mkdir();
		// Same pattern as the hair folder: a child of PIC_ADV_TEMP that can only be created after
		// .adv exists.
		PIC_ADV_SHOP = PIC_ADV_TEMP + ".shopadv/";
		f = new File(PIC_ADV_SHOP);
		if (!f.exists())
			f.mkdir();
	}

	// 上传，下载，拍摄公用的临时文件路径
	public static String PIC_UPLOAD_TEMP;
	public static String PIC_DOWN_TEMP;
	public static String PIC_PHOTOGRAPH_TEMP;

    public static final String CLIENT_TYPE = "3";//美容汽配--1;美容洗车--2;普通用户--3; 
    public static final String TERMINAL_TYPE = "4";//PC端--1;WEB端--2;安卓客户端--3;IOS客户端--4; 

	//服务地址拼接
    private static  String URL_PREFIX;
   
   //正式
    public static final String CLIENT_MANAGER_SERVER_URL="http://dns.server.example:22002";
    public static final String PUSHMSG_SERVER_URL="dns.server.example:22005";
    public static final String PUSHMSG_SERVER_URL_CONTEXTNAME="http://"+PUSHMSG_SERVER_URL+"/apn";
    public static final int XMPP_PORT=22007;
    
    public static final String APIKEY = "YOUR_API_KEY"; 
    
    public static final String SHARE_THIS="这是(com)客户终端，拥有这个App太方便，可以直接查卡资料，可以预约，还可以欣赏店内新创作的作品，推荐你也 下载";
    
    /**
     * Contains literal (com), (emp) and (code) tokens. Nothing in this class substitutes them.
     */
    public static final String SHARE_SINGLE_PIC="这是(com)-(emp)最新创作作品，欢迎下载(com)客户终端，免费申请电子会员卡，连锁代码:(code)";
    
    //非微信
    public static final String APK_DOWNLOAD_CUSTOMER="http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10";
    
    //微信
    public static final String WX_APK_DOWNLOAD_CUSTOMER="http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10";
    
    public static final String IOS_DOWNLOAD_CUSTOMER="https://itunes.apple.com/cn/app/bo-kas3ke-hu/id611066103?mt=8";
    
    /**   
     *    
     * @return 返回上下文
     */
    public static synchronized ClientContext getClientContext(){
        // Only the first call builds and refreshes the instance. Later calls, and calls made after
        // createClientContext has already set the field, return the existing instance with no
        // refresh.
        if(context == null){
            // The field is assigned before the refresh steps run, so getContext returns this
            // instance while they run. A nested getClientContext on the same thread re-enters the
            // lock and returns it at once instead of refreshing again.
            context = new ClientContext();
            // Each of the six refresh steps has its own try block. A failing step is only printed
            // and the next one still runs, and the instance is returned even if every step fails.
            UpdateContextService updateService = UpdateContextService.getInstance();

            // 更新个人信息
            try {
                updateService.updateUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 更新门店信息
            try {
                updateService.updateGam05();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 更新产品Bean
            try {
                updateService.updateHam01();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 更新项目Bean
                updateService.updateGsm01();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 更新职位编码
                updateService.updateGsm02();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 更新会员卡信息
            try {
                updateService.updateMemInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This may be a partly refreshed instance if any step above threw.
        return context;
    }

    /**
     * Creates the instance with no refresh. If this runs first, getClientContext later finds the
     * field set and skips all six refresh steps.
     */
    public static synchronized ClientContext createClientContext(){
        if(context == null){
            context = new ClientContext();
        }
        return context;
    }

    
   /**
    *   
    * @return 返回获取的核心业务上下文
    */
    public static ClientContext getContext() {
        // Not synchronized and never creates anything. It returns null before either creator runs,
        // or after setContext(null).
        return context;
    }

    /**
     *   
     * @param context 上下文          
    */
    public static void setContext(ClientContext context) {
        // Replaces the shared instance without refreshing. Passing null makes the next
        // getClientContext build a new instance and run every refresh step again.
        ClientContext.context = context;
    }

    /**
     * @return 返回总计消费次数
     */
    public Map<String, Object> getBillingnumber() {
        // billingnumber starts as an empty HashMap, so this returns non-null unless a caller
        // stored null. The map itself is returned, so a caller's changes show up for every other
        // reader.
        return billingnumber;
    }

    /**
     * @param billingnumber  总消费次数
     */
    public void setBillingnumber(Map<String, Object> billingnumber) {
        this.billingnumber = billingnumber;
    }

    /** 
     * @return 返回listcardclass
     */
    public List<Map<String, Object>> getListcardclass() {
        // Starts as an empty list, as do listcardstate, listemploy and listproject. Callers
        // receive the stored list itself, not a copy.
        return listcardclass;
    }

    /** 
     * @param listcardclass 要设置的 listcardclass 
     */
    public void setListcardclass(List<Map<String, Object>> listcardclass) {
        this.listcardclass = listcardclass;
    }

    /** 
     * @return 返回listcardstate
     */
    public List<Map<String, Object>> getListcardstate() {
        return listcardstate;
    }

    /** 
     * @param listcardstate 要设置的 listcardstate 
     */
    public void setListcardstate(List<Map<String, Object>> listcardstate) {
        this.listcardstate = listcardstate;
    }

    /** 
     * @return 返回listemploy
     */
    public List<Map<String, Object>> getListemploy() {
        // listemploy is also a public field, so this getter and direct field access see the same
        // list.
        return listemploy;
    }

    /** 
     * @param listemploy 要设置的 listemploy 
     */
    public void setListemploy(List<Map<String, Object>> listemploy) {
        this.listemploy = listemploy;
    }

    /** 
     * @return 返回listproject
     */
    public List<Map<String, Object>> getListproject() {
        return listproject;
    }

    /** 
     * @param listproject 要设置的 listproject 
     */
    public void setListproject(List<Map<String, Object>> listproject) {
        this.listproject = listproject;
    }

    /** 
     * @return 返回compid
     */
    public String getCompid() {
        // Null is replaced by "" and stored, so callers never get null and later reads skip this
        // branch. A value that is already empty stays as it is.
        if (compid == null || "".equals(compid)) {
            compid = "";
        }
        return compid;
    }

    /** 
     * @param compid 要设置的 compid 
     */
    public void setCompid(String compid) {
        // Accepts null. getCompid turns null into an empty string on the next read.
        this.compid = compid;
    }

    /** 
     * @return 返回compidgui
     */
    public String getCompidgui() {
        // Same rule as getCompid: a null compidgui is turned into an empty string and kept.
        if (compidgui == null || "".equals(compidgui)) {
            compidgui = "";
        }
        return compidgui;
    }

    /** 
     * @param compidgui 要设置的 compidgui 
     */
    public void setCompidgui(String compidgui) {
        this.compidgui = compidgui;
    }

    /** 
     * @return 返回userId
     */
    public String getUserId() {
        // No normalising here, unlike getCompid, so this returns null until setUserId is called.
        return userId;
    }

    /** 
     * @param userId 要设置的 userId 
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 
     * @return 返回cardTypeLs
     */
    public List<String> getCardTypeLs() {
        // Null until setCardTypeLs runs. Like the other list and map lookup fields declared
        // without a value, it has no initial value.
        return cardTypeLs;
    }

    /** 
     * @param cardTypeLs 要设置的 cardTypeLs 
     */
    public void setCardTypeLs(List<String> cardTypeLs) {
        this.cardTypeLs = cardTypeLs;
    }

    /** 
     * @return 返回cardTypeMap
     */
    public Map<String, String> getCardTypeMap() {
        return cardTypeMap;
    }

    /** 
     * @return 返回cardStateLs
     */
    public List<String> getCardStateLs() {
        return cardStateLs;
    }

    /** 
     * @param cardStateLs 要设置的 cardStateLs 
     */
    public void setCardStateLs(List<String> cardStateLs) {
        this.cardStateLs = cardStateLs;
    }

    /** 
     * @return 返回cardStateMap
     */
    public Map<String, String> getCardStateMap() {
        return cardStateMap;
    }

    /** 
     * @param cardStateMap 要设置的 cardStateMap 
     */
    public void setCardStateMap(Map<String, String> cardStateMap) {
        this.cardStateMap = cardStateMap;
    }

    /** 
     * @param cardTypeMap 要设置的 cardTypeMap 
     */
    public void setCardTypeMap(Map<String, String> cardTypeMap) {
        this.cardTypeMap = cardTypeMap;
    }

    /** 
     * @return 返回cardStateMapA
     */
    public Map<String, String> getCardStateMapA() {
        return cardStateMapA;
    }

    /** 
     * @param cardStateMapA 要设置的 cardStateMapA 
     */
    public void setCardStateMapA(Map<String, String> cardStateMapA) {
        this.cardStateMapA = cardStateMapA;
    }

    /** 
     * @return 返回accountTypeMap
     */
    public Map<String, String> getAccountTypeMap() {
        return accountTypeMap;
    }

    /** 
     * @param accountTypeMap 要设置的 accountTypeMap 
     */
    public void setAccountTypeMap(Map<String, String> accountTypeMap) {
        this.accountTypeMap = accountTypeMap;
    }

    /** 
     * @return 返回部门
     */
    public Map<String, String> getDeptMap() {
        return deptMap;
    }

    /** 
     * @param deptMap 要设置的 deptMap 
     */
    public void setDeptMap(Map<String, String> deptMap) {
        this.deptMap = deptMap;
    }

    /** 
     * @return 返回部门
     */
    public Map<String, String> getDeptMapA() {
        return deptMapA;
    }

    /** 
     * @param deptMapA 要设置的 deptMapA 
     */
    public void setDeptMapA(Map<String, String> deptMapA) {
        this.deptMapA = deptMapA;
    }

    /** 
     * @return 返回ham01BeanList
     */
    public List<Ham01Bean> getHam01BeanList() {
        return ham01BeanList;
    }

    /** 
     * @param ham01BeanList 要设置的 ham01BeanList 
     */
    public void setHam01BeanList(List<Ham01Bean> ham01BeanList) {
        this.ham01BeanList = ham01BeanList;
    }

    /** 
     * @return 返回ham01Map
     */
    public Map<String, String> getHam01Map() {
        return ham01Map;
    }

    /** 
     * @param ham01Map 要设置的 ham01Map 
     */
    public void setHam01Map(Map<String, String> ham01Map) {
        this.ham01Map = ham01Map;
    }

    /** 
     * @return 返回gdm01Map
     */
    public Map<String, String> getGdm01Map() {
        return gdm01Map;
    }

    /** 
     * @param gdm01Map 要设置的 gdm01Map 
     */
    public void setGdm01Map(Map<String, String> gdm01Map) {
        this.gdm01Map = gdm01Map;
    }

    /** 
     * @return 返回gdm01MapA
     */
    public Map<String, String> getGdm01MapA() {
        return gdm01MapA;
    }

    /** 
     * @param gdm01MapA 要设置的 gdm01MapA 
     */
    public void setGdm01MapA(Map<String, String> gdm01MapA) {
        this.gdm01MapA = gdm01MapA;
    }
    
    /** 
     * @return 返回prjNameList
     */
    public List<String> getPrjNameList() {
        return prjNameList;
    }

    /** 
     * @param prjNameList 要设置的 prjNameList 
     */
    public void setPrjNameList(List<String> prjNameList) {
        this.prjNameList = prjNameList;
    }

    /** 
     * @return 返回deptLs
     */
    public List<String> getDeptLs() {
        return deptLs;
    }

    /** 
     * @param deptLs 要设置的 deptLs 
     */
    public void setDeptLs(List<String> deptLs) {
        this.deptLs = deptLs;
    }
    
    /** 
     * @return 返回positionMap
     */
    public Map<String, String> getPositionMap() {
        return positionMap;
    }

    /** 
     * @param positionMap 要设置的 positionMap 
     */
    public void setPositionMap(Map<String, String> positionMap) {
        this.positionMap = positionMap;
    }

    /** 
     * @return 返回positionMapA
     */
    public Map<String, String> getPositionMapA() {
        return positionMapA;
    }

    /** 
     * @param positionMapA 要设置的 positionMapA 
     */
    public void setPositionMapA(Map<String, String> positionMapA) {
        this.positionMapA = positionMapA;
    }

    /** 
     * @return 返回positionLs
     */
    public List<String> getPositionLs() {
        return positionLs;
    }

    /** 
     * @param positionLs 要设置的 positionLs 
     */
    public void setPositionLs(List<String> positionLs) {
        this.positionLs = positionLs;
    }

    /** 
     * @return 返回uRL_PREFIX
     */
    public static String getURL_PREFIX() {
        // URL_PREFIX has no initial value, so this returns null until setURL_PREFIX runs. It is
        // static, so setContext does not reset it.
        return URL_PREFIX;
    }

    /** 
     * @param uRL_PREFIX 要设置的 uRL_PREFIX 
     */
    public static void setURL_PREFIX(String uRL_PREFIX) {
        // Static setter; the prefix stays in place across setContext calls because it is not part
        // of any instance.
        URL_PREFIX = uRL_PREFIX;
    }

    /** 
     * @return 会员卡号
     */
    public String getCardId() {
        return cardId;
    }

    /** 
     * @param cardId 会员卡号
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /** 
     * @return 该用户所绑定的手机号码
     */
    public String getPhone() {
        return phone;
    }

    /** 
     * @param phone 要设置的 phone 
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** 
     * @return 返回startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /** 
     * @param startTime 要设置的 startTime 
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /** 
     * @return 返回endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /** 
     * @param endTime 要设置的 endTime 
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** 
     * @return 返回gicm14
     */
    public Gicm14 getGicm14() {
        return gicm14;
    }

    /** 
     * @param gicm14 要设置的 gicm14 
     */
    public void setGicm14(Gicm14 gicm14) {
        this.gicm14 = gicm14;
    }

    /** 
     * @return 返回scheduleCompName
     */
    public String getScheduleCompName() {
        return scheduleCompName;
    }

    /** 
     * @param scheduleCompName 要设置的 scheduleCompName 
     */
    public void setScheduleCompName(String scheduleCompName) {
        this.scheduleCompName = scheduleCompName;
    }

    
    /** 
     * @return 返回gcm01Bean
     */
    public Gcm01Bean getGcm01Bean() {
        return gcm01Bean;
    }

    /** 
     * @param gcm01Bean 要设置的 gcm01Bean 
     */
    public void setGcm01Bean(Gcm01Bean gcm01Bean) {
        this.gcm01Bean = gcm01Bean;
    }

    /** 
     * @return 返回gam05BeanList
     */
    public List<Gam05> getGam05BeanList() {
        return gam05BeanList;
    }

    /** 
     * @param gam05BeanList 要设置的 gam05BeanList 
     */
    public void setGam05BeanList(List<Gam05> gam05BeanList) {
        this.gam05BeanList = gam05BeanList;
    }
     
    /** 
     * @return 返回gam05Map
     */
    public Map<String, String> getGam05Map() {
        return gam05Map;
    }

    /** 
     * @param gam05Map 要设置的 gam05Map 
     */
    public void setGam05Map(Map<String, String> gam05Map) {
        this.gam05Map = gam05Map;
    }

    /**
     * 返回推送服务地址
     */
    public static String getPushMsgServerUrl() {
        // Returns host and port with no scheme. getPushMsgServerUrlContextname gives the full http
        // form ending in /apn.
        return PUSHMSG_SERVER_URL;
    }
    /**
     * 返回推送服务的完整地址
     */
    public static String getPushMsgServerUrlContextname() {
        return PUSHMSG_SERVER_URL_CONTEXTNAME;
    }

    /** 
     * @return 返回clientManagerServerUrl
     */
    public static  String getClientManagerServerUrl() {
        return CLIENT_MANAGER_SERVER_URL;
    }

    /**
     * @return the softwareType
     */
    public String getSoftwareType() {
        return softwareType;
    }

    /**
     * @param softwareType the softwareType to set
     */
    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    /**
     * @return the showCompNameOrNot
     */
    public String getShowCompNameOrNot() {
        return showCompNameOrNot;
    }

    /**
     * @param showCompNameOrNot the showCompNameOrNot to set
     */
    public void setShowCompNameOrNot(String showCompNameOrNot) {
        this.showCompNameOrNot = showCompNameOrNot;
    }
    
    /**
     * @return the showUserNameOrNot
     */
    public String getShowUserNameOrNot() {
        return showUserNameOrNot;
    }

    /**
     * @param showUserNameOrNot the showUserNameOrNot to set
     */
    public void setShowUserNameOrNot(String showUserNameOrNot) {
        this.showUserNameOrNot = showUserNameOrNot;
    }

    /**
     * @return the showHistoryOrNot
     */
    public String getShowHistoryOrNot() {
        // Returns a String that is "1" when the instance is created. The setter accepts any
        // string, not only the 0 and 1 described on the field.
        return showHistoryOrNot;
    }

    /**
     * @param showHistoryOrNot the showHistoryOrNot to set
     */
    public void setShowHistoryOrNot(String showHistoryOrNot) {
        this.showHistoryOrNot = showHistoryOrNot;
    }

    /**
     * @return the scheduleInterval
     */
    public int getScheduleInterval() {
        // 60 when the instance is created. setScheduleInterval stores any int without a range
        // check.
        return scheduleInterval;
    }

    /**
     * @param scheduleInterval the scheduleInterval to set
     */
    public void setScheduleInterval(int scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    /**
     * @return the isOnlyShowPoints
     */
    public Boolean getIsOnlyShowPoints() {
        // Returns the boxed value, which is false when the instance is created. A null passed to
        // the setter comes back here as null.
        return isOnlyShowPoints;
    }

    /**
     * @param isOnlyShowPoints the isOnlyShowPoints to set
     */
    public void setIsOnlyShowPoints(Boolean isOnlyShowPoints) {
        this.isOnlyShowPoints = isOnlyShowPoints;
    }

    /**
     * @return the isShowProject
     */
    public Boolean getIsShowProject() {
        return isShowProject;
    }

    /**
     * @param isShowProject the isShowProject to set
     */
    public void setIsShowProject(Boolean isShowProject) {
        this.isShowProject = isShowProject;
    }

  /**
   * @return the apikey
   */
	public static String getApikey() {
		return APIKEY;
	}

  /**
	 * @return the clientType
	 */
	public static String getClientType() {
		return CLIENT_TYPE;
	}

/**
	 * @return the terminalType
	 */
	public static String getTerminalType() {
		return TERMINAL_TYPE;
	}

    /**
     * @return the PORT
     */
    public static int getXmppPort() {
        // Returns the port as an int, kept apart from the host-and-port string in
        // PUSHMSG_SERVER_URL.
        return XMPP_PORT;
    }

    /**
     * @return the compAdress
     */
    public String getCompAdress() {
        return compAdress;
    }

    /**
     * @param compAdress the compAdress to set
     */
    public void setCompAdress(String compAdress) {
        this.compAdress = compAdress;
    }

    /**
     * @return the compPhone
     */
    public String getCompPhone() {
        return compPhone;
    }

    /**
     * @param compPhone the compPhone to set
     */
    public void setCompPhone(String compPhone) {
        this.compPhone = compPhone;
    }

    /** 
     * @return 返回produceMap
     */
    public Map<String, String> getProduceMap() {
        return produceMap;
    }

    /** 
     * @param produceMap 要设置的 produceMap 
     */
    public void setProduceMap(Map<String, String> produceMap) {
        this.produceMap = produceMap;
    }

    /** 
     * @return 返回produceMapA
     */
    public Map<String, String> getProduceMapA() {
        return produceMapA;
    }

    /** 
     * @param produceMapA 要设置的 produceMapA 
     */
    public void setProduceMapA(Map<String, String> produceMapA) {
        this.produceMapA = produceMapA;
    }

    /** 
     * @return 返回produceLs
     */
    public List<String> getProduceLs() {
        return produceLs;
    }

    /** 
     * @param produceLs 要设置的 produceLs 
     */
    public void setProduceLs(List<String> produceLs) {
        this.produceLs = produceLs;
    }

    /** 
     * @return 返回projectMap
     */
    public Map<String, String> getProjectMap() {
        return projectMap;
    }

    /** 
     * @param projectMap 要设置的 projectMap 
     */
    public void setProjectMap(Map<String, String> projectMap) {
        this.projectMap = projectMap;
    }

    /** 
     * @return 返回projectMapA
     */
    public Map<String, String> getProjectMapA() {
        return projectMapA;
    }

    /** 
     * @param projectMapA 要设置的项目
     */
    public void setProjectMapA(Map<String, String> projectMapA) {
        this.projectMapA = projectMapA;
    }

    /** 
     * @return 返回projectLs
     */
    public List<String> getProjectLs() {
        return projectLs;
    }

    /** 
     * @param projectLs 要设置的项目
     */
    public void setProjectLs(List<String> projectLs) {
        this.projectLs = projectLs;
    }

    /** 
     * @return 返回empJobMap
     */
    public Map<String, String> getEmpJobMap() {
        return empJobMap;
    }

    /** 
     * @param empJobMap 要设置的 empJobMap 
     */
    public void setEmpJobMap(Map<String, String> empJobMap) {
        this.empJobMap = empJobMap;
    }

    /** 
     * @return 返回empJobMapA
     */
    public Map<String, String> getEmpJobMapA() {
        return empJobMapA;
    }

    /** 
     * @param empJobMapA 要设置的员工岗位 
     */
    public void setEmpJobMapA(Map<String, String> empJobMapA) {
        this.empJobMapA = empJobMapA;
    }

    /** 
     * @return 返回empJobLs
     */
    public List<String> getEmpJobLs() {
        return empJobLs;
    }

    /** 
     * @param empJobLs 要设置的员工岗位 
     */
    public void setEmpJobLs(List<String> empJobLs) {
        this.empJobLs = empJobLs;
    }

	/** 
	 * @return 返回compJName
	 */
	public String getCompJName() {
		return compJName;
	}

	/** 
	 * @param compJName 要设置的 compJName 
	 */
	public void setCompJName(String compJName) {
		this.compJName = compJName;
	}

	/**
	 * @return the fucompid
	 */
	public String getFucompid() {
		// fucompid has no default value and, unlike getCompid, is not normalised, so this can
		// return null.
		return fucompid;
	}

	/**
	 * @param fucompid the fucompid to set
	 */
	public void setFucompid(String fucompid) {
		this.fucompid = fucompid;
	}
    
	/**
	 * @return 返回showBeauty
	 */
	public Boolean getShowBeauty() {
		// showBeauty starts true. Being boxed, it can also be set to null through setShowBeauty.
		return showBeauty;
	}

	/**
	 * @param showBeauty 美容：true;养车:false;
	 */
	public void setShowBeauty(Boolean showBeauty) {
		this.showBeauty = showBeauty;
	}

	/** 
	 * @return 返回gsm14BeanList
	 */
	public List<Gsm14> getGsm14BeanList() {
		// Null until setGsm14BeanList runs. The stored list itself is returned, so edits by the
		// caller change the shared context.
		return gsm14BeanList;
	}

	/** 
	 * @param gsm14BeanList 要设置的 gsm14BeanList 
	 */
	public void setGsm14BeanList(List<Gsm14> gsm14BeanList) {
		this.gsm14BeanList = gsm14BeanList;
	}
   
    
}
