/*
 * Reads the "memberMobile" intent extra in initData and hands it through dataRefresh to the
 * MemberInfoFragment declared as fragment_member_info in this layout. The cast expects that
 * fragment to be present.
 */
package com.privevo.baoyingapp.ui.member

import android.os.Bundle
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.ui.member.fragment.MemberInfoFragment
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel

/**
 * 描述：会员信息
 *
 */
class MemberInfoActivity : NewBaseActivity<MemberViewModel>() {

    private var memberMobile = ""

    override fun layoutId(): Int = R.layout.activity_member_info

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("会员信息")
    }

    override fun initData() {
        memberMobile = intent.getStringExtra("memberMobile")
        (supportFragmentManager.findFragmentById(R.id.fragment_member_info) as MemberInfoFragment).dataRefresh(memberMobile)
    }

}
