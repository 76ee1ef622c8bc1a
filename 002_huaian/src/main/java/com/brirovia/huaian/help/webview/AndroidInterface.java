package com.brirovia.huaian.help.webview;

/**
 * 
 * @ClassName AndroidInterface
 * @Description h5获取android中的信息
 * 
 */
public class AndroidInterface 
{

 
 /**
  * 
  * @description 填写加入班级
  * void
  */
 public void setSchoolOrClass(int id, String content)
 {
  
 }
 
 
	/**
	 * 
	 * @description 填写老师
	 * void
	 */
	public void setTeacher(String teacherName, int teacherID) 
	{
	}
 
 /**
  * 
  * @description 填写实习周状态
  * void
  */
	public void setWeeklyStatus(String statusStr) 
	{
	}


 	/**
  * 
  * @description 显示操作框
  * void
  */
	public void showCommentList()
	{
	}
 
 
	/**
	 * 
	 * @description 删除成员
	 * void
	 */ 
	public void deleteMemenber(int num) 
	{
 
	}

    public void setGroupInfo(String GroupName, String GroupPic, int ID, int PersonNum, String GroupOwner, int GroupType)
	{

	}

    public void exitGroup()
    {

    }

    public void applySuccess(boolean isSuccess)
    {

    }

    public void updateActionBar(int actionBarType)
    {

    }

    public void updateActionBarType(int actionBarType) {

    }
}
