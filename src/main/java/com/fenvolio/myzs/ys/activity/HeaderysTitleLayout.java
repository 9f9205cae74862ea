/*
 * Builds a title bar by inflating the back_title_ys_bar layout into this RelativeLayout and
 * keeping references to its child views. Construction paints the status bar strip and the bar
 * white, makes the title texts black and puts the fanhui icon on the first left button. Callers
 * then use the public methods to change texts, icons and visibility, to switch between the single
 * title and the big/small title pair, and to attach one click listener to the tappable parts.
 */
package com.fenvolio.myzs.ys.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolio.myzs.R;

public class HeaderysTitleLayout extends RelativeLayout {
    private Context mContext;

    public RelativeLayout headerLayout;
    private TextView titleTextView;
    private ImageView leftImageone,leftImageTwo, rightImageone,rightImageTwo;
    public TextView righttext;
    private LinearLayout leftimageoneonclick;

    /**
     * Last image resource ids passed to the icon setters; until a setter runs they keep Java's
     * default of zero.
     */
    private int LieftBtnOneImgID, LieftBtnTwoImgID, RightBtnOneImgID, RightBtnTwoImgID;

    public String mTitle = null;
    public String smallmTitle = null;
    public String setrighttext = null;
    public ImageView status_bar;
    private LinearLayout headerLayoutnew;
    private TextView titleTextViewbig;
    public TextView titleTextViewsmall;
    public EditText input;

    public HeaderysTitleLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeaderysTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderysTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here, so every child reference is filled before any public method
     * can run; later methods assume each lookup found its view.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View headerView =
                inflater.inflate(R.layout.back_title_ys_bar, null);

        status_bar = headerView.findViewById(R.id.status_bar_iv);

        headerLayout = headerView.findViewById(R.id.title_layout);

        titleTextView = headerView.findViewById(R.id.title);

        leftImageone = headerView.findViewById(R.id.left_image_one);
        leftimageoneonclick = headerView.findViewById(R.id.left_image_one_nclick);
        leftImageTwo= headerView.findViewById(R.id.left_image_two);

        rightImageone = headerView.findViewById(R.id.right_image_one);
        rightImageTwo = headerView.findViewById(R.id.right_image_two);

        righttext = headerView.findViewById(R.id.right_text);

        input = headerView.findViewById(R.id.title_input);

        headerLayoutnew = headerView.findViewById(R.id.title_layout_new);
        titleTextViewbig = headerView.findViewById(R.id.tv_big);
        titleTextViewsmall = headerView.findViewById(R.id.tv_small);
        this.addView(headerView);

        // Colors run before the icon lines because initTitleColor calls setLeftIconOne, which
        // stores R.mipmap.fanhui in LieftBtnOneImgID; the first setImageResource below reapplies
        // that id while the other three ids are still zero.
        initHeaderColor();
        initTitleColor();

        leftImageone.setImageResource(LieftBtnOneImgID);
        leftImageTwo.setImageResource(LieftBtnTwoImgID);
        rightImageone.setImageResource(RightBtnOneImgID);
        rightImageTwo.setImageResource(RightBtnTwoImgID);
    }

    private void initHeaderColor() {
        status_bar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));

        headerLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
    }

    private void initTitleColor() {
        setLeftIconOne(R.mipmap.fanhui);

        titleTextView.setTextColor(Color.BLACK);

        titleTextViewbig.setTextColor(Color.BLACK);
        titleTextViewsmall.setTextColor(Color.BLACK);
    }

    /**
     * 标题大号字体
     */
    public void titleText(){
        // Swaps the single title for the big/small block; titleTextG swaps back. Both already hold
        // the same main text because setTitle writes to each.
        titleTextView.setVisibility(GONE);
        headerLayoutnew.setVisibility(VISIBLE);
    }
    public void titleTextG(){
        titleTextView.setVisibility(VISIBLE);
        headerLayoutnew.setVisibility(GONE);
    }

    public void setTitleGravity(int gravity){
        titleTextView.setGravity(gravity);
    }
    /**
     * 标题Edittext可输入
     */
    public void initEditText(){
        input.setVisibility(VISIBLE);
    }

    /**
     * 左边第一个图标
     */
    public void leftOneGon(){
        // The wrapper is hidden with the icon because the wrapper, not the icon, carries the
        // header click listener.
        leftImageone.setVisibility(GONE);
        leftimageoneonclick.setVisibility(GONE);
    }
    public void leftOneVISIBLE(){
        leftImageone.setVisibility(VISIBLE);
        leftimageoneonclick.setVisibility(VISIBLE);
    }

    /**
     * 右边第一个图标
     */
    public void rightOneGon(){
        rightImageone.setVisibility(GONE);
    }
    public void rightOneVISIBLE(){
        rightImageone.setVisibility(VISIBLE);
    }

    /**
     * 右边第二个图标
     */
    public void rightTwoGon(){
        rightImageTwo.setVisibility(GONE);
    }
    public void rightTwoVISIBLE(){
        rightImageTwo.setVisibility(VISIBLE);
    }
    /*
     set the text of the textview
     */
    public void setTitle(String str) {
        // Written to both the single and the big title so the text matches whichever one is
        // visible; the small line comes only from setsmallmTitle.
        mTitle = str;
        titleTextView.setText(mTitle);
        titleTextViewbig.setText(mTitle);
    }

    public void setsmallmTitle(String str){
        smallmTitle = str;
        titleTextViewsmall.setText(smallmTitle);
    }

    public void changeFromCommand(String str){}

    public void setRightTitle(String str, int colorId){
        setrighttext = str;
        righttext.setText(setrighttext);
        // colorId must be a color resource id, not an ARGB value, since it is resolved through
        // getResources().getColor.
        righttext.setTextColor(getResources().getColor(colorId));
    }

    public void setLeftIconOne(int id) {
        leftImageone.setImageResource(id);
        LieftBtnOneImgID = id;
    }
    public void setLeftIconTwo(int id) {
        leftImageTwo.setImageResource(id);
        LieftBtnTwoImgID = id;
    }

    public void setRightIconOne(int id) {
        rightImageone.setImageResource(id);
        // Unlike the other icon setters, this one also makes its view visible, undoing an earlier
        // rightOneGon.
        rightImageone.setVisibility(VISIBLE);
        RightBtnOneImgID = id;
    }

    public void setRightIconTwo(int id) {
        rightImageTwo.setImageResource(id);
        RightBtnTwoImgID = id;
    }

    public void setHeaderOnClickListener(OnClickListener l) {
        // One listener serves six views, so it must tell them apart by the clicked view, for
        // example by its id; leftImageone itself, the input and the other two title views get
        // none.
        leftimageoneonclick.setOnClickListener(l);
        leftImageTwo.setOnClickListener(l);
        rightImageone.setOnClickListener(l);
        rightImageTwo.setOnClickListener(l);
        righttext.setOnClickListener(l);
        titleTextViewsmall.setOnClickListener(l);
    }

}
