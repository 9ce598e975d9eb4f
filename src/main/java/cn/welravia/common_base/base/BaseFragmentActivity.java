package cn.welravia.common_base.base;

/**
 * 基础的FragmentActivity：与BaseCompatActivity流程相同（AppCompatActivity即FragmentActivity）
 */
public abstract class BaseFragmentActivity extends BaseCompatActivity {
}
