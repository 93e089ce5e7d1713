/*
 * Holds the interface texts as compiled-in literals, each returned by an argument-free static
 * method, plus the character-name table. levelNames and labels refer to the same array as
 * heroNames, so changing an element through one name changes it for all three. Several methods
 * return identical texts. Many short ones are prefixes, suffixes or units meant to be joined with
 * a number or a name, which is why some keep a leading or trailing space.
 */
package unnamed;

/**
 * The game's UI labels (Vietnamese). Texts passed to the message box that start with
 * loadingPrefix() show the spinner, those that start with noticePrefix() show the text with no
 * buttons (see LoadingDialog.setText), so every "wait for the server" text starts with "Đang".
 */
public class Strings {
    /** Character names, indexed by Progress.levelIndex (0..9). */
    public static final String[] heroNames = { "Gunner", "Miss 6", "Electician", "KingKong", "Rocketer", "Granos", "Chicken", "Tarzan", "Apache", "Magenta" };
    /** The same character names, read by EquipmentPanel's header. */
    public static final String[] levelNames = heroNames;
    /** Name label of the chest panel; shares the ten-entry character table. */
    public static final String[] labels = heroNames;

    /** The texts are compiled in, so there is nothing to load. */
    public static void init() {}
    /**
     * Empty like init, so calling load before or after init changes nothing.
     */
    public static void load() {}

    /** Names of the 39 battle item types, indexed by GridTile.type. */
    public static String[] getTileNames() {
        // A new array is built on each call, so a caller may change its copy without affecting
        // others. Index 0 is "Hồi máu" (heal), 12 to 15 are the four item-slot names, and 38 is
        // "Tuyệt chiêu".
        return new String[] { "Hồi máu", "Đạn bay", "Bắn 2 lần", "Tăng tốc", "Tàng hình", "Giáp bảo vệ", "Đạn lửa", "Đạn băng", "Đạn khoan", "Tên lửa",
                "Chống gió", "Đạn độc", "Ô vật phẩm 1", "Ô vật phẩm 2", "Ô vật phẩm 3", "Ô vật phẩm 4", "Bom mìn", "Đạn sét", "Đạn chùm", "Đạn nảy",
                "Bắn thẳng", "Bom khói", "Mưa đạn", "Khoan đất", "Sao băng", "Bão lửa", "Đạn laser", "Lốc xoáy", "Động đất", "Đạn hạt nhân",
                "Dịch chuyển", "Đạn bắn tỉa", "Hồi máu đồng đội", "Khiên năng lượng", "Tàng hình đồng đội", "Màn khói", "Nhân đôi xu", "Nhân đôi kinh nghiệm", "Tuyệt chiêu" };
    }

    // Message-box prefixes (LoadingDialog)
    public static String loadingPrefix() { return "Đang tải"; }
    /**
     * loadingPrefix itself begins with this text, so any string starting with "Đang tải" matches
     * both prefixes.
     */
    public static String noticePrefix() { return "Đang"; }

    // Waiting texts
    public static String loadingText() { return "Đang tải dữ liệu..."; }
    /**
     * returnMessage and cx both return "Đang tải...". loadingText, reloadText, actionCancelled,
     * actionDone and getNotice also begin with loadingPrefix. The other texts in this group match
     * only noticePrefix.
     */
    public static String returnMessage() { return "Đang tải..."; }
    public static String waitingText() { return "Đang chờ phản hồi..."; }
    public static String noticeText() { return "Đang kết nối..."; }
    /**
     * processingText and purchaseInfo are separate literals with the same text, so rewording one
     * leaves the other unchanged.
     */
    public static String processingText() { return "Đang mua..."; }
    public static String purchaseInfo() { return "Đang mua..."; }
    /**
     * sendingMessage, resetDone and alreadyConnectedMessage all return "Đang gửi yêu cầu..."
     * (sending request).
     */
    public static String sendingMessage() { return "Đang gửi yêu cầu..."; }
    public static String resetDone() { return "Đang gửi yêu cầu..."; }
    /**
     * Same text as noticeText.
     */
    public static String connectingMessage() { return "Đang kết nối..."; }
    public static String alreadyConnectedMessage() { return "Đang gửi yêu cầu..."; }
    /**
     * Same text as getErrorMessage ("processing").
     */
    public static String confirmedMessage() { return "Đang xử lý..."; }
    public static String selectFailedMessage() { return "Đang chọn bản đồ..."; }
    public static String actionCancelled() { return "Đang tải lại danh sách..."; }
    public static String actionDone() { return "Đang tải trang tiếp theo..."; }
    public static String reloadText() { return "Đang tải danh sách..."; }
    public static String renameDone() { return "Đang tìm kiếm..."; }
    public static String changingHeroNotice() { return "Đang đổi nhân vật..."; }
    /**
     * Returns "Đang vào phòng..." (entering room), a waiting text that matches noticePrefix.
     */
    public static String getErrorText() { return "Đang vào phòng..."; }
    public static String getErrorMessage() { return "Đang xử lý..."; }
    public static String getNoItemsMessage() { return "Đang thực hiện..."; }
    public static String getNotice() { return "Đang tải bản đồ..."; }
    public static String getSaveNotice() { return "Đang thoát trận..."; }

    // Common buttons
    public static String confirmLabel() { return "Chọn"; }
    /**
     * deleteLabel and clearLabel both return "Xóa". confirmLabel and getSelectLabel both return
     * "Chọn".
     */
    public static String deleteLabel() { return "Xóa"; }
    public static String exitLabel() { return "Đóng"; }
    public static String backLabel() { return "Quay lại"; }
    /**
     * backText is the upper-case form of backLabel, and getTabLabel returns the same upper-case
     * text.
     */
    public static String backText() { return "QUAY LẠI"; }
    public static String cancelLabel() { return "Hủy"; }
    public static String clearLabel() { return "Xóa"; }
    public static String viewLabel() { return "Xem"; }
    public static String clearAllLabel() { return "Xóa hết"; }
    /**
     * addLabel returns "Vào" (enter), selectText returns "Nhắn tin" (message) and removeText
     * returns "Mời" (invite).
     */
    public static String addLabel() { return "Vào"; }
    public static String selectText() { return "Nhắn tin"; }
    public static String removeText() { return "Mời"; }
    /**
     * Same text as viewLabel.
     */
    public static String openTeamLabel() { return "Xem"; }
    public static String getReceiveLabel() { return "Nhận"; }
    public static String getSelectLabel() { return "Chọn"; }
    public static String getApplyLabel() { return "Xác nhận"; }
    public static String getUseLabel() { return "Sử dụng"; }
    public static String exitQuestion() { return "Bạn có muốn thoát game không?"; }

    // Main menu (TrainingScreen)
    public static String mainStartText() { return "CHƠI"; }
    /**
     * mainStoreText returns "BIỆT ĐỘI" (squad) and mainSquadText returns "CÁ NHÂN" (personal). Go
     * by the returned text, not the method name.
     */
    public static String mainUpgradeText() { return "CỬA HÀNG"; }
    public static String mainLinkText() { return "SỰ KIỆN"; }
    public static String mainPanelText() { return "NẠP TIỀN"; }
    public static String mainStoreText() { return "BIỆT ĐỘI"; }
    public static String mainSquadText() { return "CÁ NHÂN"; }
    public static String mainExitText() { return "THOÁT"; }
    public static String setupChooseText() { return "CHƠI NGAY"; }
    public static String setupJoinText() { return "PHÒNG CHỜ"; }
    public static String setupPanelText() { return "NHÂN VẬT"; }
    public static String setupStoreText() { return "VÒNG QUAY"; }
    public static String setupRankText() { return "HÀNH TRANG"; }
    public static String setupLocalText() { return "LUYỆN TẬP"; }
    public static String squadPanelText() { return "XẾP HẠNG"; }
    public static String squadOpenText() { return "BẠN BÈ"; }
    public static String squadRenameText() { return "ĐỔI MẬT KHẨU"; }
    public static String squadSubText() { return "TIN NHẮN"; }
    public static String modeRandomText() { return "NGẪU NHIÊN"; }
    public static String modeFreeText() { return "TỰ DO"; }
    public static String upgradePanelText() { return "VẬT PHẨM"; }
    public static String upgradeItemText() { return "TRANG BỊ"; }
    public static String upgradeExtraText() { return "ĐẶC BIỆT"; }
    /**
     * A yes/no question: the player is in no squad, so should the home page be opened.
     */
    public static String joinConfirmText() { return "Bạn chưa tham gia biệt đội nào. Bạn có muốn mở trang chủ không?"; }

    // Password change (three prompts)
    public static String renameTitleText() { return "Nhập mật khẩu cũ:"; }
    /**
     * The three prompts ask for the old password, the new one and the new one again. The three
     * empty-input messages below follow the same order.
     */
    public static String renamePromptText() { return "Nhập mật khẩu mới:"; }
    public static String renameHintText() { return "Nhập lại mật khẩu mới:"; }
    public static String firstInputEmpty() { return "Bạn chưa nhập mật khẩu cũ."; }
    public static String secondInputEmpty() { return "Bạn chưa nhập mật khẩu mới."; }
    public static String confirmInputEmpty() { return "Bạn chưa nhập lại mật khẩu mới."; }
    /**
     * Same text as mismatchMessage.
     */
    public static String inputsDoNotMatch() { return "Mật khẩu nhập lại không khớp."; }
    /**
     * Starts with "Đã", not "Đang", so neither message-box prefix applies.
     */
    public static String changeSent() { return "Đã gửi yêu cầu đổi mật khẩu."; }

    // Login screen
    public static String loginButtonLabel() { return "Đăng nhập"; }
    public static String registerButtonLabel() { return "Đăng ký"; }
    public static String sendNowLabel() { return "Gửi ngay"; }
    public static String userLabel() { return "Tài khoản:"; }
    public static String passLabel() { return "Mật khẩu:"; }
    /**
     * Returns "Nhập lại:" (enter again), the label of the repeated-password field.
     */
    public static String hasAccountLabel() { return "Nhập lại:"; }
    /**
     * emptyUserMessage and emptyLoginMessage are identical. confirmRegisterMessage and
     * registerPromptMessage both say no password was entered.
     */
    public static String emptyUserMessage() { return "Bạn chưa nhập tên tài khoản."; }
    public static String emptyLoginMessage() { return "Bạn chưa nhập tên tài khoản."; }
    public static String confirmRegisterMessage() { return "Bạn chưa nhập mật khẩu."; }
    public static String registerPromptMessage() { return "Bạn chưa nhập mật khẩu."; }
    public static String mismatchMessage() { return "Mật khẩu nhập lại không khớp."; }
    /**
     * loginSuccessText reports a successful registration and asks the player to log in again.
     * loginFailureText says the account name is already taken.
     */
    public static String loginSuccessText() { return "Đăng ký thành công. Hãy đăng nhập lại."; }
    public static String loginFailureText() { return "Tên tài khoản đã có người dùng."; }

    // Server replies (ServerHandler)
    public static String resultZeroText() { return "Thao tác thành công."; }
    /**
     * The texts read "player not online" and "operation failed", after resultZeroText's "operation
     * succeeded".
     */
    public static String resultTwoText() { return "Người chơi không trực tuyến."; }
    public static String resultDefaultText() { return "Thao tác không thành công."; }
    /**
     * Returns "You have been asked to leave the room."
     */
    public static String ownProgressText() { return "Bạn đã bị mời ra khỏi phòng."; }
    public static String smsUnavailableText() { return "Thiết bị không gửi được tin nhắn SMS."; }
    public static String fetchResetText() { return "Không thể kết nối tới máy chủ. Vui lòng thử lại sau."; }
    /**
     * Begins with "Đang", so a message built from it, a name and serverMatchSuffix matches
     * noticePrefix. Unlike the other prefixes here, it has no trailing space.
     */
    public static String serverMatchPrefix() { return "Đang vào phòng của"; }
    public static String serverMatchSuffix() { return "..."; }
    public static String noServerText() { return "Không tìm thấy người chơi."; }
    /**
     * currentInfoText says the client is connected and resetScreensText says the connection was
     * lost. fetchResetText above says the server cannot be reached.
     */
    public static String currentInfoText() { return "Đã kết nối tới máy chủ."; }
    public static String resetScreensText() { return "Mất kết nối tới máy chủ."; }

    // SMS
    public static String smsSentText() { return "Đã gửi tin nhắn thành công."; }
    public static String smsFailedText() { return "Gửi tin nhắn không thành công."; }
    /**
     * firstSmsNotice is a shorter form of smsSentText. secondSmsNotice is identical to
     * smsFailedText.
     */
    public static String firstSmsNotice() { return "Đã gửi tin nhắn."; }
    public static String secondSmsNotice() { return "Gửi tin nhắn không thành công."; }

    // Currencies and units
    public static String primaryCurrencyLabel() { return "xu"; }
    /**
     * "xu" and "lượng" are the two currencies. buyByGemLabel and gemUnit pair gem with xu, while
     * buyByGoldLabel and goldUnit pair gold with lượng.
     */
    public static String secondaryCurrencyLabel() { return "lượng"; }
    public static String durabilityUnit() { return "xu"; }
    public static String maxHpUnit() { return "lượng"; }
    /**
     * Units with a leading space can follow a number directly: 500 + gemUnit() gives "500 xu".
     * Units without one, such as getCoinLabel, add no space.
     */
    public static String goldUnit() { return " lượng"; }
    public static String gemUnit() { return " xu"; }
    public static String scoreUnit() { return " xu"; }
    public static String levelUnit() { return " lượng"; }
    public static String lowLimitSuffix() { return "xu"; }
    public static String highLimitSuffix() { return "lượng"; }
    public static String getCoinLabel() { return "xu"; }
    public static String getGemLabel() { return "lượng"; }
    /**
     * quantityUnit, amountSuffix and getCountLabel all return the counting word "cái" with no
     * leading space.
     */
    public static String quantityUnit() { return "cái"; }
    public static String amountSuffix() { return "cái"; }
    public static String getCountLabel() { return "cái"; }

    // Shops and purchases
    public static String priceLabel() { return "Giá"; }
    /**
     * Same text as priceLabel. specialPriceText returns "Miễn phí" (free).
     */
    public static String requirementLabel() { return "Giá"; }
    public static String specialPriceTitle() { return "Giá"; }
    public static String specialPriceText() { return "Miễn phí"; }
    /**
     * qualityLabel is the short form of the expiry label and getQualityLabel the long form.
     */
    public static String qualityLabel() { return "Hạn dùng"; }
    public static String getQualityLabel() { return "Hạn sử dụng"; }
    public static String quantityLabel() { return "Số lượng"; }
    public static String amountLabel() { return "Số lượng"; }
    public static String getPanelTitle() { return "Số lượng"; }
    /**
     * Purchase buttons come in long and short pairs, such as "Mua bằng xu" and "Mua xu". The same
     * pairs are repeated under several names.
     */
    public static String cashLabel() { return "Mua bằng xu"; }
    public static String cashLabelShort() { return "Mua xu"; }
    public static String goldLabel() { return "Mua bằng lượng"; }
    public static String goldLabelShort() { return "Mua lượng"; }
    public static String firstButtonLabel() { return "Mua bằng xu"; }
    public static String firstButtonShortLabel() { return "Mua xu"; }
    public static String secondButtonLabel() { return "Mua bằng lượng"; }
    public static String secondButtonShortLabel() { return "Mua lượng"; }
    public static String lowOptionLabelLarge() { return "Mua bằng xu"; }
    public static String lowOptionLabelSmall() { return "Mua xu"; }
    public static String highOptionLabelLarge() { return "Mua bằng lượng"; }
    public static String highOptionLabelSmall() { return "Mua lượng"; }
    public static String buyByGoldLabel() { return "Mua bằng lượng"; }
    public static String buyByGemLabel() { return "Mua bằng xu"; }
    /**
     * Column headers for character, xu price and lượng price.
     */
    public static String wideHeaderLabel() { return "NHÂN VẬT"; }
    public static String mediumHeaderLabel() { return "GIÁ XU"; }
    public static String narrowHeaderLabel() { return "GIÁ LƯỢNG"; }
    /**
     * Ends with a space after "Bạn đang có" (you have), so an amount such as "500 xu" can follow
     * directly.
     */
    public static String buyConfirmPrefix() { return "Bạn có muốn mua nhân vật này? Bạn đang có "; }
    public static String confirmQuestion() { return "Bạn có chắc chắn muốn mua không?"; }
    public static String purchaseSuccessText() { return "Mua thành công!"; }
    public static String notEnoughMoneyText() { return "Bạn không đủ tiền để mua."; }
    public static String insufficientFundsText() { return "Bạn không đủ tiền."; }
    /**
     * The 99 limit is fixed in the text and does not change with any value in code.
     */
    public static String quantityLimitText() { return "Mỗi loại chỉ được mang tối đa 99 cái."; }
    public static String usablePrefix() { return "Sử dụng"; }

    // Coin shop (top-up)
    public static String coinTitle() { return "NẠP TIỀN"; }
    /**
     * Returns a full prompt rather than a label: press agree to open the top-up page.
     */
    public static String chooseLabel() { return "Bấm đồng ý để mở trang nạp tiền."; }
    public static String cardTypeLabel() { return "Loại thẻ"; }
    public static String serialLabel() { return "Số seri"; }
    /**
     * emptyFieldText reports a missing card type and inputHint a missing serial number.
     */
    public static String emptyFieldText() { return "Bạn chưa nhập loại thẻ."; }
    public static String inputHint() { return "Bạn chưa nhập số seri."; }
    public static String unsupportedMessage() { return "Hình thức nạp này chưa được hỗ trợ."; }
    public static String confirmMessage() { return "Bạn có muốn nạp tiền bằng tin nhắn SMS không?"; }
    public static String openUrlPromptText() { return "Bạn có muốn thoát game để mở trang web không?"; }

    // Friends, messages, search
    public static String newNamePrompt() { return "Nhập tên người chơi cần tìm:"; }
    /**
     * States a four-character minimum for the searched name.
     */
    public static String nameTooShort() { return "Tên phải có ít nhất 4 ký tự."; }
    /**
     * Identical to replyTooSoon (you just sent a message, please wait).
     */
    public static String cannotRename() { return "Bạn vừa gửi tin nhắn, vui lòng đợi giây lát."; }
    /**
     * Ends with a space, so renamePrefix() + "abc" gives "Gửi tin nhắn tới abc".
     */
    public static String renamePrefix() { return "Gửi tin nhắn tới "; }
    public static String sentNotice() { return "Đã gửi tin nhắn."; }
    /**
     * removedText returns "invitation sent" and deleteDone returns "removed from the friend list".
     */
    public static String removedText() { return "Đã gửi lời mời."; }
    public static String deleteDone() { return "Đã xóa khỏi danh sách bạn bè."; }
    public static String messagesTitle() { return "TIN NHẮN"; }
    public static String noMessages() { return "Không có tin nhắn nào."; }
    public static String replyTooSoon() { return "Bạn vừa gửi tin nhắn, vui lòng đợi giây lát."; }
    /**
     * Ends with a space, so a name can follow directly.
     */
    public static String replyPrompt() { return "Trả lời "; }
    public static String messageSent() { return "Đã gửi tin nhắn."; }

    // Teams
    public static String leaderLabel() { return "Đội trưởng"; }
    public static String memberCountLabel() { return "Thành viên"; }
    public static String fundsLabel() { return "Quỹ"; }
    public static String noteLabel() { return "Thông báo"; }
    public static String noItemsText() { return "Chưa có vật phẩm."; }
    public static String remainingTimeLabel() { return "Thời gian còn lại"; }
    /**
     * The xu prompt and the lượng prompt follow the same currency pairing as the units above.
     */
    public static String donateGemPrompt() { return "Nhập số xu muốn góp:"; }
    public static String donateGoldPrompt() { return "Nhập số lượng muốn góp:"; }
    public static String getNamePrefix() { return "Người chơi"; }
    public static String getLevelLabel() { return "Thành tích"; }
    /**
     * getPointsSuffix returns " cúp" (cups). getLevelSuffix and getRankLabel both return "
     * (hạng)", each with a leading space.
     */
    public static String getPointsSuffix() { return " cúp"; }
    public static String getLevelSuffix() { return " (hạng)"; }
    public static String getDefaultMessage() { return "Không tìm thấy biệt đội."; }
    public static String getTeamSuffix() { return "(Biệt đội)"; }
    public static String getTabLabel() { return "QUAY LẠI"; }

    // Rooms and lobby
    public static String getMusicLabel() { return "Tạo phòng"; }
    public static String getRoomPrefix() { return "Phòng"; }
    public static String getTitleLabel() { return "Khu vực"; }
    public static String getConfirmPrompt() { return "Nhập mật khẩu"; }
    public static String getRankLabel() { return " (hạng)"; }
    public static String getPointsLabel() { return " điểm"; }
    public static String getBonusLabel() { return "Cấp độ"; }
    public static String levelLabel() { return "Phòng"; }
    /**
     * be, ai and ar return "ready", "cancel ready" and "start".
     */
    public static String be() { return "Sẵn sàng"; }
    public static String ai() { return "Hủy sẵn sàng"; }
    public static String ar() { return "Bắt đầu"; }
    /**
     * cV returns invite, as invite player, cb add friend, ak info, cU close/open seat and cM leave
     * room.
     */
    public static String cV() { return "Mời"; }
    public static String as() { return "Mời người chơi"; }
    public static String cb() { return "Kết bạn"; }
    public static String ak() { return "Thông tin"; }
    public static String cU() { return "Đóng/Mở chỗ"; }
    public static String cM() { return "Rời phòng"; }
    public static String cQ() { return "Phòng"; }
    public static String bN() { return "Chủ phòng"; }
    /**
     * R returns the same "xu" as primaryCurrencyLabel, and cx the same text as returnMessage.
     */
    public static String R() { return "xu"; }
    public static String cx() { return "Đang tải..."; }
    /**
     * bg and aZ say there is not enough xu to get ready or to start. bf and aY begin with "Đang",
     * so the prefix rule applies to them.
     */
    public static String bg() { return "Bạn không đủ xu để sẵn sàng."; }
    public static String bf() { return "Đang gửi..."; }
    public static String aZ() { return "Bạn không đủ xu để bắt đầu."; }
    public static String aY() { return "Đang bắt đầu trận đấu..."; }
    /**
     * bd asks for the bet, cp for the room password and cm for the room name.
     */
    public static String bd() { return "Nhập số tiền cược:"; }
    public static String cp() { return "Nhập mật khẩu phòng:"; }
    public static String cm() { return "Nhập tên phòng:"; }
    /**
     * These four return room-setting labels: place bet, set password, rename room and player
     * count.
     */
    public static String scrollTopLabel() { return "Đặt cược"; }
    public static String scrollBottomLabel() { return "Đặt mật khẩu"; }
    public static String refreshLabel() { return "Đổi tên phòng"; }
    public static String clearListLabel() { return "Số người"; }
    /**
     * Ends with a space, so + 1000 gives "Mức cược tối đa là 1000".
     */
    public static String maxLevelMessage() { return "Mức cược tối đa là "; }
    public static String nameSentMessage() { return "Đã đặt mật khẩu phòng."; }
    public static String nameSavedMessage() { return "Đã đổi tên phòng."; }
    public static String playerReadyNotice() { return "Hãy hủy sẵn sàng trước khi rời phòng."; }
    public static String emptySlotText() { return "Ô vật phẩm này chưa được mở."; }
    public static String outOfStockText() { return "Bạn đã hết vật phẩm này."; }
    /**
     * slotLimitPrefix() + 3 + slotLimitSuffix() gives "Chỉ được mang tối đa 3 vật phẩm loại này."
     */
    public static String slotLimitPrefix() { return "Chỉ được mang tối đa "; }
    public static String slotLimitSuffix() { return " vật phẩm loại này."; }

    // Stats, skills and equipment
    public static String firstStatName() { return "Sinh lực"; }
    public static String secondStatName() { return "Sức mạnh"; }
    public static String thirdStatName() { return "Phòng thủ"; }
    public static String fourthStatName() { return "May mắn"; }
    public static String fifthStatName() { return "Đồng đội"; }
    public static String getStatName0() { return "Sinh lực"; }
    public static String getStatName1() { return "Sức mạnh"; }
    public static String getStatName2() { return "Phòng thủ"; }
    public static String getStatName3() { return "May mắn"; }
    public static String getStatName4() { return "Đồng đội"; }
    public static String firstSkillName() { return "Sinh lực"; }
    public static String secondSkillName() { return "Sức mạnh"; }
    public static String thirdSkillName() { return "Phòng thủ"; }
    public static String fourthSkillName() { return "May mắn"; }
    public static String fifthSkillName() { return "Đồng đội"; }
    /**
     * saveUpgradesPrompt asks whether to save upgrade points. unsavedChangesMessage says the
     * equipment changed and asks whether to save.
     */
    public static String saveUpgradesPrompt() { return "Bạn có muốn lưu các điểm nâng cấp không?"; }
    public static String unsavedChangesMessage() { return "Trang bị đã thay đổi. Bạn có muốn lưu lại không?"; }
    public static String getMarkerPrefix() { return "Sử dụng"; }
    /**
     * getRarityPrefix() + 10 + getRaritySuffix() gives "Cần đạt cấp 10 để dùng vật phẩm này."
     */
    public static String getRarityPrefix() { return "Cần đạt cấp "; }
    public static String getRaritySuffix() { return " để dùng vật phẩm này."; }
    /**
     * Says the item cannot be enhanced.
     */
    public static String getDurabilityNote() { return "Không thể cường hóa."; }
    public static String getTierLabel() { return "Cấp"; }

    // Rewards
    public static String getRewardPrefix() { return "Nhận được "; }
    public static String getNoneDescription() { return "Chúc bạn may mắn lần sau."; }

    // Battle
    public static String getGeneralMenuText() { return "Rời trận"; }
    public static String getTurnMenuText() { return "Vật phẩm"; }
    public static String getPlayerMenuText() { return "Tuyệt chiêu"; }
    public static String getCommonMenuText() { return "Hiện/ẩn biểu tượng"; }
    public static String getLimitedMenuText() { return "Bỏ lượt"; }
    public static String getMenuLabel() { return "Đóng"; }
    /**
     * The tutorial hints cover moving with the arrow buttons, dragging to aim and holding fire for
     * power, hitting the opponent, and finishing.
     */
    public static String getLandingPrompt() { return "Dùng nút mũi tên để di chuyển nhân vật."; }
    public static String getSkipPrompt() { return "Kéo để chỉnh góc bắn, giữ nút bắn để lấy lực."; }
    public static String getReadyPrompt() { return "Hãy bắn trúng đối thủ!"; }
    public static String getFinishPrompt() { return "Bạn đã hoàn thành phần hướng dẫn."; }
    public static String selectPromptText() { return "Chọn vật phẩm để dùng trong lượt bắn."; }
    public static String getPhaseMessage() { return "Vật phẩm có tác dụng trong lượt bắn này."; }
    public static String getGuidePrompt() { return "Kéo màn hình để xem bản đồ"; }
    /**
     * Starts with "%" and no space, so 50 + getRewardSuffix() gives "50% kinh nghiệm".
     * getUnitSuffix has a leading space.
     */
    public static String getRewardSuffix() { return "% kinh nghiệm"; }
    public static String getUnitSuffix() { return " lượng"; }
    public static String getRoundLabel() { return "Tiền thưởng"; }
    /**
     * Upper-case result texts for a draw, a win and a loss.
     */
    public static String getDrawResult() { return "HÒA"; }
    public static String getWinResult() { return "CHIẾN THẮNG"; }
    public static String getLoseResult() { return "THẤT BẠI"; }
}
