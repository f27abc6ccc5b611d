package com.belrozo.videobox.conference.model.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstHandler;
import com.belrozo.videobox.confapp.CmmUser;

import java.util.List;

/**
 * 这里对会议中的用户列表定义相关的查询接口
 */
public abstract class ConfUserList extends ConfInstHandler {

  /**
   * confInstType is handed to ConfInstHandler and selects which conference instance this list
   * queries.
   */
  public ConfUserList(int confInstType) {
    super(confInstType);
  }

  /**
   * 返回所有需要通话的用户
   *
   * @return 用户列表
   */
  @Nullable
  public List<CmmUser> getPureCallInUsers() {
    // The no-argument form always passes false, so SIP and room users are left out. Subclasses
    // only need to implement the boolean overload to get both.
    return getPureCallInUsers(false);
  }

  /**
   * 返回所有需要通话的用户
   *
   * @param containSIP 是否包含sip和会议室
   * @return 用户列表
   */
  @Nullable
  public abstract List<CmmUser> getPureCallInUsers(boolean containSIP);

  /**
   * 判断是否有需要通话的用户
   *
   * @return true表示有
   */
  public abstract boolean hasPureCallInUser();

  /**
   * 判断是否有需要通话的用户
   *
   * @param containSIP 是否包含sip和会议室
   * @return true表示有
   */
  public abstract boolean hasPureCallInUser(boolean containSIP);

  /**
   * 返回那些没有电脑音频的客户端用户
   *
   * @return 用户列表
   */
  @Nullable
  public abstract List<CmmUser> getNoAudioClientUsers();

  /**
   * 返回那些没有电脑音频的客户端用户
   *
   * @param containSIP 是否包含sip和会议室
   * @return 用户列表
   */
  @Nullable
  public abstract List<CmmUser> getNoAudioClientUsers(boolean containSIP);

  /**
   * 判断是否有没有电脑音频的客户端用户
   *
   * @return true表示有
   */
  public abstract boolean hasNoAudioClientUser();

  /**
   * 判断是否有没有电脑音频的客户端用户
   *
   * @param containSIP 是否包含sip和会议室
   * @return true表示有
   */
  public abstract boolean hasNoAudioClientUser(boolean containSIP);

  /**
   * 返回离开的用户
   *
   * @return 用户列表
   */
  @Nullable
  public abstract List<CmmUser> getLeftUsers();

  /**
   * 返回单前用户数
   */
  public abstract int getUserCount();

  /**
   * The result is nullable, so callers must still check it even when the index comes from
   * getUserCount().
   */
  @Nullable
  public abstract CmmUser getUserAt(int index);

  /**
   * 通过用户Id来获取用户，此Id不是全局唯一的，如果要取全局唯一的ID，请用{@link #getUserByUniqueUserId(long)}
   */
  @Deprecated
  @Nullable
  public abstract CmmUser getUserById(long userId);

  /**
   * 通过全局唯一的Id来获取用户
   */
  @Nullable
  public abstract CmmUser getUserByUniqueUserId(long userId);

  /**
   * 通过用户的guid来查找用户
   */
  @Nullable
  public abstract CmmUser getUserByGuid(@NonNull String guid);

  /**
   * 通过全局唯一的Id来获取从会议中离开的用户
   */
  @Nullable
  public abstract CmmUser getLeftUserByUniqueUserId(long userId);

  /**
   * 获取自己
   */
  @Nullable
  public abstract CmmUser getMyself();

  /**
   * 获取host
   */
  @Nullable
  public abstract CmmUser getHostUser();

  /**
   * 获取用户，不是自己
   */
  @Nullable
  public abstract CmmUser getPeerUser(boolean includeSelf, boolean includeRaw);

  /**
   * 获取从会议中离开的用户
   */
  @Nullable
  public abstract CmmUser getLeftUserById(long userId);

  /**
   * 获取举手的用户数量
   *
   * @return 用户数量
   */
  public abstract int getRaiseHandCount();

  /**
   * 获取隐身模式用户数量
   *
   * @return 用户数量
   */
  public abstract int getSilentModeUserCount();
}
