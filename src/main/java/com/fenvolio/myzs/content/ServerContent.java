/*
 * Central table of server endpoints and local addresses, kept as string constants. Most URLs are
 * IP_SERVER plus a controller path, so changing the host there moves them all. Because these are
 * compile-time constants, Java copies their values into each class that uses them, so those
 * classes must be recompiled after a change. The four main-page URLs are also compared, ignoring
 * case, against incoming URLs by MYZSApplication and WebPageJumpStrategy, so their exact text
 * decides which screen opens.
 */
package com.fenvolio.myzs.content;

/**存放各类网址、参数、以及本地固定数据等*/
public class ServerContent {
	/** IP */
	public static final String IP = "service.example";
	/** 服务器地址 */
	public static final String IP_SERVER = "https://portal.example/";

	/** 主要功能接口跳转地址 */
	public static final String URL_HOME = IP_SERVER + "Home";//主页
	/**
	 * Main page for backToMain's PageNo 3. A URL matches only if it equals this string apart from
	 * case, so a trailing slash or query string turns it into an ordinary web page.
	 */
	public static final String URL_PERSONAL = IP_SERVER + "Account/Index";//个人中心
	/**
	 * PageNo 1 in backToMain, and one of the four URLs that isMain and openWebActivity treat as a
	 * main page.
	 */
	public static final String URL_CONTROL = IP_SERVER + "CK";
	/**
	 * PageNo 2 in backToMain; also a main page for isMain and openWebActivity.
	 */
	public static final String URL_BESPEAK = IP_SERVER + "Reserve";//预约
	/**
	 * Ends in #new, so the pattern used by WebPageJumpStrategy's numbered strategies matches it,
	 * as it would with a slash and digits appended.
	 */
	public static final String URL_CUST = IP_SERVER + "Cust#new";//客户列表

	/**
	 * Unlike the other page URLs, this one points into the app's packaged assets through the file
	 * scheme rather than at IP_SERVER. It stays the same when the host changes and needs no
	 * network to load.
	 */
	public static final String URL_ERROR = "file:///android_asset/error_page.html";

	/** 登录地址 */
	public static final String LOGIN_IN = IP_SERVER + "Account/Login";
	/** 用于登录JS交互 */
	public static final String SALT_VALUE = "123456"; //盐值

	/** 网页上传身份照片 */
	public static final String UPLOAD_AVATAR = IP_SERVER + "Cust/UploadShows#";


	/** 关于页地址 */
	public static final String ABOUT = IP_SERVER + "Account/About";

	/** 日志上传 */
	public static final String LOG = "https://log.service.example/home/log";

	/** 接口指向的图片上传地址 */
	public static final String IP_IMAGE = "http://img.service.example";

	/** 卡种地址列表 */
	public static final String LOADTCARDCATEGORY = IP_SERVER + "PC/CardCategory/LoadTCardCategory";
	/** 卡种添加或修改 */
	public static final String CARDCATEGORYADDORUPDATE = IP_SERVER + "PC/CardCategory/AddOrUpdate";
	/** 卡种删除 */
	public static final String CARDCATEGORYDELETE = IP_SERVER + "PC/CardCategory/Delete";
	/** 卡种状态（启用、停用） */
	public static final String ENABLEORSTOP = IP_SERVER + "PC/CardCategory/EnableOrStop";

	/** 获取本网点项目列表 */
	public static final String LOADSERCATEGORY = IP_SERVER + "PC/SerElement/LoadSerCategory";
	/** AddOrUpdateSerCategory(SerCategory entity)*/
	public static final String ADDORUPDATESERCATEGORY = IP_SERVER + "PC/SerElement/AddOrUpdateSerCategory";
	/** DeleteSerCategoryByID(int ID)*/
	public static final String DELETESERCATEGORY = IP_SERVER + "PC/SerElement/DeleteSerCategory";

	/** GetSerElementList(int pageSize, int pageIndex, string keyword)*/
	public static final String LOADSERELEMENT = IP_SERVER + "PC/SerElement/LoadSerElement";
	/** AddOrUpdateSerElement(SerElement entity)*/
	public static final String ADDORUPDATESERELEMENT = IP_SERVER + "PC/SerElement/AddOrUpdateSerElement";
	/** DeleteSerElement(int id)*/
	public static final String DELETESERELEMENT = IP_SERVER + "PC/SerElement/DeleteSerElement";
	/** EnableSerElement(int id)*/ // 停用 启用 取消提成
	public static final String SERELEMENTENABLE = IP_SERVER + "PC/SerElement/Enable";
	/**
	 * Sits under the same SerElement controller path as SERELEMENTENABLE, so all three of these
	 * actions follow IP_SERVER.
	 */
	public static final String SERELEMENTSTOP = IP_SERVER + "PC/SerElement/Stop";
	/**
	 * Built like the two before it; its name and the comment above tie it to cancelling rebates
	 * rather than toggling state.
	 */
	public static final String SERELEMENTCANCELREBATE = IP_SERVER + "PC/SerElement/CancelRebate";

	/** 获取施工状态 */
	public static final String LOADWORKSTAGES = IP_SERVER + "PC/SerElement/LoadWorkStages";
	/** AddOrUpdateWorkStages(WorkStages entity)*/
	public static final String ADDORUPDATEWORKSTAGES = IP_SERVER + "PC/SerElement/AddOrUpdateWorkStages";
	/** DeleteWorkStages(int id)*/
	public static final String DELETEWORKSTAGES = IP_SERVER + "PC/SerElement/DeleteWorkStages";


	/** 获取员工信息 */
	public static final String LOADSTAFF = IP_SERVER + "PC/UserMgt/LoadStaff";
	/** 获取部门信息 */
	public static final String GETDEPARTMENT = IP_SERVER + "PC/UserMgt/GetDepartMent";
	/** 获取级别信息 */
	public static final String LOADUSERLEVEL = IP_SERVER + "PC/UserMgt/LoadUserLevel";
	/** 获取分店信息 */
	public static final String LOADBRANCHLIST = IP_SERVER + "PC/UserMgt/LoadBranchList";
	/** 转移原因统计 */
	public static final String LOADTRANSFERRECORD = IP_SERVER + "PC/UserMgt/LoadTransferRecord";
	/** 获取员工详细信息 */
	public static final String LOADSTAFFDETAIL = IP_SERVER + "PC/UserMgt/LoadStaffDetail";
	/** 修改或添加员工账号信息 */
	public static final String ADDORUPDATEUSER = IP_SERVER + "PC/UserMgt/AddOrUpdateUser";
	/** 新系统平台添加或修改部门 */
	public static final String ADDORUPDATEDEP = IP_SERVER + "PC/UserMgt/AddOrUpdateDep";
	/** 新系统平台删除部门 */
	public static final String DELDEPARTBYID = IP_SERVER + "PC/UserMgt/DelDepartById";
	/** 增加或修改级别信息 */
	public static final String ADDORUPDATELEVEL = IP_SERVER + "PC/UserMgt/AddOrUpdateLevel";
	/** 删除级别信息 */
	public static final String DELETELEVEL = IP_SERVER + "PC/UserMgt/DeleteLevel";
	/** 上传员工头像 */
	public static final String UPLOADPHOTO = IP_SERVER + "PC/UserMgt/UploadPhoto";
	/** 员工转移至另一用户 */
	public static final String TRANSFERUSER = IP_SERVER + "PC/UserMgt/TransferUser";


	/** 返回提成事件信息 */
	public static final String DELIVERYBRANCHEVENT = IP_SERVER + "PC/Homes/DeliveryBranchEvent";

	/** （套餐）提成项目列表 */
	public static final String SERPLANMANAGERSERELEMENTLIST = IP_SERVER + "PC/SerPlanManager/SerElementList";
	/** （套餐）商品分类列表 */
	public static final String SERPLANMANAGERPRODUCTLIST = IP_SERVER + "PC/SerPlanManager/ProductList";
	/** （套餐）是否包含提成事件列表 */
	public static final String SERPLANMANAGERISREBATEEVENT = IP_SERVER + "PC/SerPlanManager/IsRebateEvent";
	/** 加载套餐列表 */
	public static final String SERPLANMANAGERLOADPLAN = IP_SERVER + "PC/SerPlanManager/LoadPlan";
	/** 添加或修改套餐 */
	public static final String SERPLANMANAGERADDORUPDATE = IP_SERVER + "PC/SerPlanManager/AddOrUpdate";
	/** 停用 启用 */
	public static final String SERPLANMANAGERPAUSE = IP_SERVER + "PC/SerPlanManager/Pause";
	/** 删除该套餐 */
	public static final String SERPLANMANAGERDELETE = IP_SERVER + "PC/SerPlanManager/Delete";

	/** 添加或修改品牌管理 */
	public static final String WHEELBRANDMANAGERADD = IP_SERVER + "PC/WheelBrandManager/AddOrUpdate";
	/** 加载品牌列表 */
	public static final String LOADWHEELBRAND = IP_SERVER + "PC/WheelBrandManager/LoadWheelBrand";
	/** 删除对应品牌信息 */
	public static final String WHEELBRANDMANAGERDELETE = IP_SERVER + "PC/WheelBrandManager/Delete";

	/** 添加或更新客户服务档案例子库 */
	public static final String HANDINFOADDORUPDATE = IP_SERVER + "PC/HandInfo/AddOrUpdate";
	/** 删除客户例子信息 */
	public static final String HANDINFODELETE = IP_SERVER + "PC/HandInfo/Delete";

	/** 增加分类 */
	public static final String ADDORUPDATEHAND = IP_SERVER + "PC/HandInfo/AddOrUpdateHand";
	/** 删除分类 */
	public static final String DELETEHAND = IP_SERVER + "PC/HandInfo/DeleteHand";
	/** 加载例子列表 */
	public static final String LOADHAND = IP_SERVER + "PC/HandInfo/LoadHand";
	/** 加载例子分类 */
	public static final String LOADHANDCATEGORY = IP_SERVER + "PC/HandInfo/LoadHandCategory";

	/** 加载系统列表 */
	public static final String LOADPARAMETER = IP_SERVER + "PC/System/LoadParameter";
	/** 添加或编辑系统信息 */
	public static final String ADDORUPDATE = IP_SERVER + "PC/System/AddOrUpdate";
}
