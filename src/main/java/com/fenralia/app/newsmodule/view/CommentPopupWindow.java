/*
 * Full-screen popup for writing a news or community comment or a reply, with optional voice input
 * and clipboard paste. The constructor builds the view, decides whether voice input is offered and
 * wires the buttons. show() opens the window at the bottom with the keyboard, and the send button
 * leads into publishContent. That method picks one of three routes: hand the text to a chat
 * listener, send a reply, or send a new comment, over either a regular request or a token-based
 * community request. Server results come back through the two inner callback classes, which close
 * the progress dialog, clear the input and notify listeners, while speech events from an
 * IAsrCommentProvider found through ARouter append recognised text to the input.
 */
package com.fenralia.app.newsmodule.view;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvarex.asr.AsrEventListener;
import com.torvarex.asr.IAsrCommentProvider;
import com.torvarex.collect.AcquisitionManager;
import com.fenralia.app.asr.BsgDownload;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.interfaces.ICommentObj;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.utils.DefaultBgUtil;
import com.fenralia.app.model.utils.ViewUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.model.NewsCommentItem;
import com.fenralia.app.newsmodule.model.ReplyCommentItem;
import com.fenralia.app.newsmodule.model.ReplyListHelper;
import com.fenralia.app.newsmodule.utils.Addintegral;
import com.fenralia.app.newsmodule.utils.AppPermissionUtils;
import com.fenralia.app.newsmodule.utils.CommentPublishInvoker;
import com.fenralia.app.newsmodule.utils.DomainUtil;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.newsmodule.utils.ReplyCommentInvoker;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.newsmodule.utils.spider.IAccessToken;
import com.fenralia.app.newsmodule.utils.spider.SpiderKit;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.fenralia.app.user.model.UserInfo;
import com.utils.statics.SobeyStatic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, long-click and speech-recognition listener, so the send and paste views
 * and the ASR provider all call back into this one instance.
 */
public class CommentPopupWindow extends PopupWindow implements AsrEventListener,View.OnClickListener, View.OnLongClickListener {

    private OnCommentListener onCommentListener;
    private String VIEW_LOG_TAG = "test";

    private CheckBox anonymousCheckBox;
    public TextView writeComment;
    public EditText commentInputText;
    private View mView;
    private View copyandpaste;

    //剪贴板
    private ClipboardManager mClipboard = null;
    /**
     * isReply, isSpider and isIm choose the branch publishContent takes; they are read when send
     * is tapped, so setting them any time before that takes effect.
     */
    public boolean isReply = false;
    public boolean isSpider = false;
    /**
     * Id of the comment being replied to; for a reply to a reply it holds the parent comment id,
     * as set by setReplyData.
     */
    private long comment_id;
    private String reply_avatar ;
    private String reply_nickname = "";
    private String reply_uid = "";
    /**
     * 1 while the anonymous box is checked, else 0; reset to 0 after each regular submission.
     */
    private int anonymous = 0;
    /**
     * Passed unchanged as the type argument of both the regular comment request and the reply
     * request; defaults to 1.
     */
    public int type = 1;
    /**
     * When true, publishContent hands the text to onCommentListener and sends no request.
     */
    public boolean isIm = false;
    /**
     * Community access token; once fetched it is kept here, so later community posts skip the
     * token request.
     */
    public String access_token;

    public ICommentObj articleItem;
    private ReplyCommentInvoker mReplyCommentInvoker;
    private CommentPublishInvoker commentPublishInvoker;


    private SubmitCommentCallBack callBack;

    private SimpleDialog simpleDialog;

    public OnCommentPublishListener onCommentPublishListener;

    public CommentPopupWindow(Activity context) {
    
        // Match-parent size makes the window cover the screen; the translucent background and the
        // view_bg click below let a tap outside the input area close it.
        super(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // asrCommentProvider is already set here, because the instance initializer block runs
        // right after the super call and before the rest of this body.
        if (asrCommentProvider!=null) {
            asrCommentProvider.init(context,this);
        }
        setBackgroundDrawable(context.getResources().getDrawable(R.color.trans_black));
        setSoftInputMode(INPUT_METHOD_NEEDED);
        mContext = context;
        setOutsideTouchable(true);
        setFocusable(true);
        mView = LayoutInflater.from(this.mContext).inflate(R.layout.aappfactory_layout_comment_input_x, null);
        voiceInputBtn = mView.findViewById(R.id.voiceInputBtn);
        inputModeImg = mView.findViewById(R.id.inputModeImg);

        mView.findViewById(R.id.view_bg).setOnClickListener(view -> {
            dismiss();
        });
        // The voice toggle is shown only when the server config has other-function settings,
        // voice_comment equals 1 and an ASR provider was found; every other case hides it.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction()!=null) {
            if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).getOtherFunction().voice_comment==1) {
                inputModeImg.setVisibility(View.VISIBLE);
                if (asrCommentProvider==null){
                    inputModeImg.setVisibility(View.GONE);
                }
            }else {
                inputModeImg.setVisibility(View.GONE);
            }
        }else {
            inputModeImg.setVisibility(View.GONE);
        }
        voiceInputLayout = mView.findViewById(R.id.voiceInputLayout);
        statusText = mView.findViewById(R.id.statusText);

        setContentView(mView);
        // setAnonymousView and initChild both read mContext and mView, so they must run after
        // those are assigned above; initChild also creates commentInputText, which the following
        // lines use.
        setAnonymousView();
        initChild(mContext);
        initDataInvoker();
        commentInputText.setOnLongClickListener(this);
        mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        inputModeImg.setOnClickListener(v -> {
            // The toggle's tag doubles as the mode flag: null means keyboard mode and 1 means
            // voice mode, set by voiceInputMode and cleared by keyInputMode and show.
            if (inputModeImg.getTag()==null){
                voiceInputMode();
            }else {
                keyInputMode();
            }
        });

        //点击开始/停止语音识别
        voiceInputBtn.setOnClickListener(v -> {
            // Tapping while recording only asks for a stop; status stays PROCESSING until the
            // provider reports exit in onAsrExit.
            if (status == Status.PROCESSING) {
                stop();
                voiceInputBtn.setImageResource(R.drawable.voice_helper_microphone);
            }else{
                String [] permissions = new String[] {Manifest.permission.RECORD_AUDIO};
                // Recording starts only after RECORD_AUDIO is granted; on denial nothing changes
                // and status stays IDLE.
                AppPermissionUtils.doAuthPermissionCall(ViewUtils.searchTintContextHostActivity(context), (granted) -> {
                    if (granted) {
                        start();
                        voiceInputBtn.setImageResource(R.drawable.vocie_input_complete);
                        status = Status.PROCESSING;
                    }
                }, permissions,true);

            }
        });
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public void voiceInputMode(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInputText.getWindowToken(), 0); //强制隐藏键盘
        inputModeImg.setImageResource(R.drawable.input_mode_keyborad);
        inputModeImg.setTag(1);
        // The voice panel appears 300 ms later, giving the keyboard time to slide away first.
        voiceInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceInputLayout.setVisibility(View.VISIBLE);
            }
        },300);

    }

    public void keyInputMode (){
        inputModeImg.setTag(null);
        inputModeImg.setImageResource(R.drawable.icon_voice_input);
        
        // Reverse order of voiceInputMode: the voice panel is hidden at once, below, and the
        // keyboard is requested after 300 ms.
        voiceInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInputText,0);

            }
        },300);
        voiceInputLayout.setVisibility(View.GONE);
    }

    private void initDataInvoker() {
        ReplyCommentCallBack back = new ReplyCommentCallBack();
        mReplyCommentInvoker = new ReplyCommentInvoker(back);
    }

    /**
     * Joins the text of every clip item and appends the result to the input; for items "ab" and
     * "cd" it appends "abcd". With no primary clip it appends nothing but still moves the cursor
     * to the end.
     */
    private void pasteToResult() {
        String pastStr = "";
        if (mClipboard.hasPrimaryClip()) {
            ClipData clipData = mClipboard.getPrimaryClip();
            int len = clipData.getItemCount();
            for (int i = 0; i < len; i++) {
                // 此处获取文本数据
                CharSequence item = clipData.getItemAt(i).coerceToText(mContext);
                Log.i("clipuser", "item : " + i + ": " + item);
                pastStr += item;
            }
        }

        commentInputText.append(pastStr);
        commentInputText.setSelection(commentInputText.getText().length());
    }

    /**
     * 加载子view
     *
     * @param context
     */
    protected void initChild(Context context) {
        simpleDialog = new SimpleDialog(context);
        callBack = new SubmitCommentCallBack();
        commentPublishInvoker = new CommentPublishInvoker(callBack);


        copyandpaste = mView.findViewById(R.id.copyandpaste);
        copyandpaste.setOnClickListener(this);
        writeComment = mView.findViewById(R.id.write_comment);
        // The send button background must be a StateListDrawable whose state drawable at index 1
        // is a GradientDrawable, or these casts throw; that state is tinted with the app's tint
        // colour.
        StateListDrawable stateList = (StateListDrawable) writeComment.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) stateList.getStateDrawable(1);
        gradientDrawable.setColor(DefaultBgUtil.getTintColor(mContext));
        commentInputText = mView.findViewById(R.id.commentInputText);
        // The size is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        float h = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_16sp) ;
        commentInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX,h);
        commentInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the paste bar that a long press showed.
                copyandpaste.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                copyandpaste.setVisibility(View.GONE);
                // Send is enabled only while the input holds text; clearing the input after a
                // successful post disables it again.
                if (TextUtils.isEmpty(s.toString())){
                    writeComment.setEnabled(false);
                }else {
                    writeComment.setEnabled(true);
                }
            }
        });
        commentInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        commentInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input leaves voice mode and brings the keyboard back.
                keyInputMode();
            }
        });
        writeComment.setOnClickListener(this);

    }

    /**
     * 是否显示匿名评论框
     */
    public void setAnonymousView() {
        anonymousCheckBox = mView.findViewById(R.id.anonymousCheckBox);
        // Parsed as (config present and anonymous_comment <= 0) or isSpider. This runs from the
        // constructor while isSpider is still false, so the isSpider test matters only when it is
        // called again later, and a hidden box is never made visible here.
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction()!=null
                &&AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).getOtherFunction().getAnonymous_comment() <= 0 || isSpider) {
            anonymousCheckBox.setVisibility(View.GONE);
        }
        // Keeps anonymous in step with the box: 1 with blue text when checked, 0 with dark text
        // otherwise.
        anonymousCheckBox.setOnCheckedChangeListener((s, status) -> {
            if (s.isChecked()) {
                anonymousCheckBox.setTextColor(mContext.getResources().getColor(R.color.style_blue));
                anonymous = 1;
            } else {
                anonymous = 0;
                anonymousCheckBox.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        });
    }

    public void setReplyData(NewsCommentItem item) {
        // Replying to a top-level comment targets that comment's own id.
        comment_id = item.getCommentid();
        reply_avatar = item.getAvatar();
        reply_nickname = item.getNickname();
        reply_uid = item.getUid();
    }

    public void setReplyData(ReplyCommentItem item) {
        // Replying to a reply uses its parent comment id, so the new reply lands in the same
        // thread, while the avatar, nickname and uid still name the person being answered.
        comment_id = item.getParentCid();
        reply_avatar = item.getAvatar();
        reply_nickname = item.getNickName();
        reply_uid = item.getUid();
    }

    private void submitCommunityReplay() {
        if (UserInfo.isLogin(mContext)) {
            // The dialog check matters because publishContent re-enters this method after a token
            // fetch, when the dialog is already up.
            if (!simpleDialog.isShowing()) {
                simpleDialog.show();
                simpleDialog.updateText(R.string.comment_submit);
            }
            // With no access token, a token is requested and publishContent runs again on success.
            // On failure the dialog is closed and the failure is reported.
            if(!TextUtils.isEmpty(access_token)){
                commentPublishInvoker.publishCommunityComment(articleItem.getId()+"", access_token, commentInputText.getText().toString(),
                        comment_id + "", reply_uid);
            }else{
                UserInfo user = UserInfo.getUserInfo(mContext);
                SpiderKit.INSTANCE.getAccessToken(mContext, user, new IAccessToken() {
                    @Override
                    public void success(UserInfo user) {
                        access_token = user.getAccess_token();
                        publishContent();
                    }
                    @Override
                    public void fail() {
                        callBack.fault(null);
                    }
                });
            }

        } else {
            intoLogin(mContext);
        }

    }

    private void submitCommentReplay() {
        // Repeats the empty check from publishContent and shows the same toast.
        if (commentInputText.getText().length() == 0) {
            ToastUtil.show(mContext, R.string.comment_cantnull);
        } else {
            if (UserInfo.isLogin(mContext)) {
                simpleDialog.show();
                simpleDialog.updateText(R.string.comment_submit);
                UserInfo user = UserInfo.getUserInfo(mContext);
                // anonymous is sent as a string here, while the new-comment request takes it as an
                // int.
                mReplyCommentInvoker.submitReplayComment(mContext, type, user.getAvatar(), comment_id + "", commentInputText.getText().toString(),
                        user.getNickname(), articleItem.getId() + "", reply_avatar, reply_nickname, reply_uid, user.getUserid(), anonymous + "");
            } else {
                intoLogin(mContext);
            }

            // Anonymous is reset right after this branch, whether or not the user was logged in.
            iniAnonymousStatus();
        }

    }

    protected void iniAnonymousStatus() {
        anonymous = 0;
        anonymousCheckBox.setChecked(false);
    }
    View voiceInputLayout;



    @Override
    public void onClick(View v) {
        if (v == copyandpaste) {
            // 隐藏粘贴条
            copyandpaste.setVisibility(View.GONE);
            pasteToResult();
        }
        if (v == writeComment) {
            // Publishes only when FunKt.isFastClick() returns true; otherwise the tap is ignored.
            if (FunKt.isFastClick()){
                publishContent();
            }
        }
    }


    public SubmitCommentListener commentListener;

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the input's own long-click handling
        // still runs alongside showing the paste bar.
        copyandpaste.setVisibility(View.VISIBLE);
        return false;
    }

    protected void intoLogin(Context context) {
        ToastUtil.show(context, R.string.please_login);
        LoginUtils.invokeLogin(context);
    }

    public void show(View v) {
        // Without a login the popup is not shown; the login flow starts instead.
        if (!UserInfo.isLogin(v.getContext())) {
            LoginUtils.invokeLogin(v.getContext());
        } else {
            // Each opening starts in keyboard mode with the voice panel and paste bar hidden,
            // whatever state the last session left.
            inputModeImg.setImageResource(R.drawable.icon_voice_input);
            inputModeImg.setTag(null);
            voiceInputLayout.setVisibility(View.GONE);

            copyandpaste.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(500, InputMethodManager.HIDE_NOT_ALWAYS); //显示键盘

            showAtLocation(v, Gravity.BOTTOM, 0, 0);
            commentInputText.setFocusable(true);
            commentInputText.setFocusableInTouchMode(true);
            commentInputText.requestFocus();
        }
    }

    @Override
    public void dismiss() {
        // Every close, including the outside tap and the close after a comment result, hides the
        // keyboard and cancels any running recognition before the window goes away.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInputText.getWindowToken(), 0); //强制隐藏键盘
        if (asrCommentProvider!=null){
            asrCommentProvider.sendCancel();
        }
        super.dismiss();

    }

    /**
     * Frees the dialog, the listener, the publish invoker and the ASR provider; afterwards
     * simpleDialog and commentPublishInvoker are null, and the publish paths dereference both.
     */
    public void destory() {
        if (simpleDialog != null) {
            simpleDialog.dismiss();
        }
        simpleDialog = null;
        commentListener = null;
        if (commentPublishInvoker != null) {
            commentPublishInvoker.destory();
        }
        commentPublishInvoker = null;

        if (asrCommentProvider!=null) {
            asrCommentProvider.release();
        }

    }

    /**
     * Checks run in a fixed order. Empty text shows a toast, no login starts the login flow, and
     * isIm hands the text to onCommentListener without a request. Otherwise isReply picks a reply
     * or a new comment, and isSpider picks the community request over the regular one. Results
     * arrive in SubmitCommentCallBack or ReplyCommentCallBack.
     */
    private void publishContent() {
        String content = commentInputText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(mContext, R.string.comment_cantnull);
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo(mContext);
        if (!userInfo.isLogin()) {
            intoLogin(mContext);
            return;
        }
        if (isIm) {
            if (onCommentListener != null) {
                onCommentListener.onComment(content, reply_nickname, reply_uid);
            }
            return;
        }
        if (isReply) {
            if (isSpider) {
                submitCommunityReplay();
            } else {
                submitCommentReplay();
            }
        } else {
            // For new comments the dialog is shown before the spider branch, so it is already up
            // while a token is fetched.
            if (!simpleDialog.isShowing()) {
                simpleDialog.show();
                simpleDialog.updateText(R.string.comment_submit);
            }
            if (isSpider) {
                if (!TextUtils.isEmpty(access_token)) {
                    // Uses the cached token; the first successful fetch stores it in access_token
                    // for later posts.
                    commentPublishInvoker.publishCommunityComment(articleItem.getId() + "", access_token, content);
                } else {
                    // As in submitCommunityReplay, publishing retries through publishContent once
                    // a token arrives, and a failed token request is reported.
                    SpiderKit.INSTANCE.getAccessToken(mContext, userInfo, new IAccessToken() {
                        @Override
                        public void success(UserInfo user) {
                            access_token = user.getAccess_token();
                            publishContent();
                        }
                        @Override
                        public void fail() {
                            callBack.fault(null);
                        }
                    });
                }
            } else {
                String userid = userInfo.getUserid();
                commentPublishInvoker.publishComment(type, userInfo.getAvatar(), userInfo.getNickname(), articleItem,
                        userid, content, anonymous, mContext);
                // Only the regular path resets anonymous here; the community path never reads it.
                iniAnonymousStatus();
            }
        }
        // Called once the request has been started, not when the server confirms it, so the
        // listener also sees text that later fails to post.
        if (onCommentListener != null) {
            onCommentListener.onComment(content, reply_nickname, reply_uid);
        }
    }


    /**
     * Set in the constructor from the Activity and used by later steps for system services,
     * resources and login checks.
     */
    protected Context mContext;


    /**
     * Told the final outcome of a comment or reply once the server answers; set through the public
     * commentListener field and cleared by destory.
     */
    public interface SubmitCommentListener {
        void failed();

        void success();
    }

    /**
     * Receives the result of every request sent through commentPublishInvoker, which covers new
     * comments and community replies; a failed token request also ends in fault(null).
     */
    class SubmitCommentCallBack implements DataInvokeCallBack<BaseMessageReciver> {

        @Override
        public void success(BaseMessageReciver obj) {
            simpleDialog.dismiss();
            // A false state is treated as a failure and routed to fault.
            if (obj.state) {
                UserInfo userInfo = UserInfo.getUserInfo(mContext);
                // The text is read before the input is cleared below; clearing first would report
                // an empty comment.
                String commentText = commentInputText.getText().toString();
                AcquisitionManager manager =  AcquisitionManager.getInstance();
                if (articleItem != null) {
                    if (articleItem instanceof ArticleItem) {
                        SobeyStatic.INSTANCE.newsInfoComment(mContext,(ArticleItem) articleItem,commentInputText.getText().toString());
                    }
                    // The domain passed to the collector is derived from the item's URL.
                    manager.comment(userInfo,articleItem.getId()+"", DomainUtil.getDomain(articleItem.getUrl()),
                            articleItem.getUrl(), articleItem.getTitle(),articleItem.getContent(),commentText);
                }

                if (onCommentPublishListener!=null){
                    onCommentPublishListener.onComment(commentText);
                }

                commentInputText.getText().clear();
                ToastUtil.show(mContext, R.string.comment_success);
                String isStudyContent = "0";
                // isStudyContent becomes "1" only for an ArticleItem whose movie reports "1"; a
                // null anywhere along the way, or any other value, leaves "0".
                if(articleItem instanceof ArticleItem && ((ArticleItem) articleItem).getMovie()!=null
                    && ((ArticleItem) articleItem).getMovie().getIsStudyContent()!=null
                        && "1".equals(((ArticleItem) articleItem).getMovie().getIsStudyContent())){
                    isStudyContent = "1";
                }
                Addintegral.addintegral(mContext, 3, isStudyContent);
                if (commentListener != null) {
                    commentListener.success();
                }
            } else {
                fault(null);
            }
            Log.d(VIEW_LOG_TAG, "success" + obj);


            // The popup closes after every success callback, whether state was true or false; the
            // reply callback below leaves it open.
            dismiss();
        }

        @Override
        public void fault(Object obj) {
            Log.d(VIEW_LOG_TAG, "fault" + obj);
            ToastUtil.show(mContext, R.string.comment_failed);
            if (commentListener != null) {
                commentListener.failed();
            }
            simpleDialog.dismiss();
        }
    }

    //回复评论回调
    class ReplyCommentCallBack implements DataInvokeCallBack<ReplyListHelper> {
        /**
         * Unlike SubmitCommentCallBack, a successful reply neither reports to the collector nor
         * notifies onCommentPublishListener, and the popup stays open afterwards.
         */
        @Override
        public void success(ReplyListHelper object) {
            simpleDialog.dismiss();
            if (object.state) {
                if (articleItem  instanceof ArticleItem) {
                    SobeyStatic.INSTANCE.newsInfoComment(mContext,(ArticleItem) articleItem,commentInputText.getText().toString());
                }
                commentInputText.getText().clear();
                ToastUtil.show(mContext, R.string.comment_success);
                // Same study-flag rule as for new comments: "1" only for an ArticleItem whose
                // movie reports "1", otherwise "0".
                String isStudyContent = (articleItem instanceof ArticleItem && ((ArticleItem) articleItem).getMovie()!=null && "1".equals(((ArticleItem) articleItem).getMovie().getIsStudyContent()))?"1":"0";
                Addintegral.addintegral(mContext, 3,isStudyContent);
                if (null != commentListener) {
                    commentListener.success();
                }
            } else {
                fault(null);
            }

        }

        @Override
        public void fault(Object object) {
            ToastUtil.show(mContext, R.string.comment_failed);
            if (null != commentListener) {
                commentListener.failed();
            }
            simpleDialog.dismiss();
        }
    }

    /**
     * IDLE until permission is granted and a session starts, then PROCESSING until onAsrExit.
     */
    enum Status {
        IDLE, PROCESSING
    }

    ImageView voiceInputBtn ;
    TextView statusText;
    ImageView inputModeImg;
    int lastPosition = 0;
    Status status = Status.IDLE;
    /**
     * Latest best_result from a partial event; cleared by start and appended to the input on exit.
     */
    String recognResult="";
    /**
     * Null when ARouter finds no implementation; every use is null-checked, and the voice toggle
     * is then hidden.
     */
    private IAsrCommentProvider asrCommentProvider;

    public interface OnCommentPublishListener{
        void onComment(String message);
    }

    public interface OnCommentListener{
        void onComment(String message,String replyName,String replyId);
    }


    {
        // Runs before the constructor body, so the provider lookup is done by the time the
        // constructor checks it.
        asrCommentProvider = (IAsrCommentProvider) ARouter.getInstance().navigation(IAsrCommentProvider.class);
    }

    /**
     * Each partial event overwrites recognResult with its best_result, or "" if the key is
     * missing; malformed JSON only prints a stack trace and keeps the previous value.
     */
    @Override
    public void onAsrPartial(String s, byte[] bytes, int i, int i1) {
        try {
            JSONObject object = new JSONObject(s);
            recognResult = object.optString("best_result","");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // An event counts as final when the raw JSON contains an nlu_result key; then i1 bytes
        // starting at offset i are decoded with the platform default charset and appended to the
        // input.
        boolean isFinal = s != null && s.contains("\"nlu_result\"");
        if(isFinal && i1 > 0 && bytes.length > 0) {
            String message = new String(bytes, i, i1);

            Log.w("APPTAG", message + "");
            commentInputText.append(message);
        }
    }

    @Override
    public void onAsrExit(String s, byte[] bytes, int i, int i1) {
        // Ends a session: resets the button and status, then appends the last best_result kept
        // from partial events, if there is one.
        voiceInputBtn.setImageResource(R.drawable.voice_input_center);
        status = Status.IDLE;

        Log.w("APPTAG" ,"recognResult:"+ recognResult);


        status = Status.IDLE;
        lastPosition = 0;
        if(!TextUtils.isEmpty(recognResult)) {
            commentInputText.append(recognResult);
        }
        statusText.setText(R.string.comment_voiceparse);
    }

    private synchronized void start() {
        // Clearing first keeps a previous session's result from being appended when this one
        // exits.
        recognResult = "";
        statusText.setText(R.string.is_listen_pleasesay);
        if (asrCommentProvider!=null) {
            asrCommentProvider.start(BsgDownload.getSavePath());
        }

    }

    private void stop() {
        // Only asks the provider to stop; status and the final text are handled when onAsrExit
        // arrives.
        statusText.setText(R.string.comment_voiceparse);
        if (asrCommentProvider!=null) {
            asrCommentProvider.sendStop();
        }

    }


}
