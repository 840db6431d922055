/*
 * Shows a full-screen legal reader with two tabs, one for terms of use and one for privacy, each
 * made of six numbered cards in Portuguese. TermsAndPrivacyScreen holds the selected tab index and
 * one scroll state. That index picks the top-bar title, the bold tab label and which set of
 * LegalSectionCard calls is composed, and each change of tab scrolls the shared column back to the
 * top. LegalSectionCard only lays out the icon, title, number and body it is given, so all wording
 * and numbering live at the call sites. The back arrow, the system back key and the bottom button
 * all call the same onBack lambda, so the caller cannot tell a confirmed read from simply leaving.
 */
package com.example.financeapp.ui.legal

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AssignmentTurnedIn
import androidx.compose.material.icons.filled.Copyright
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Rule
import androidx.compose.material.icons.filled.SdStorage
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.SyncLock
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.financeapp.theme.stitchOnPrimary
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchPrimaryContainer
import com.example.financeapp.theme.stitchSurface
import com.example.financeapp.theme.stitchSurfaceContainerLow
import com.example.financeapp.theme.stitchSurfaceContainerLowest

/**
 * Callers choose the opening tab with initialTab: 0 opens the terms, and because the title and the
 * content both test only for 0, any other value opens the privacy side. The arrow, the system back
 * key and the confirm button each only call onBack, so closing the screen is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TermsAndPrivacyScreen(
    initialTab: Int = 0,
    onBack: () -> Unit,
) {
    // remember has no key, so initialTab is read only on the first composition; if the caller
    // later passes 1 instead of 0, the tab the user is on stays as it is. Taps on the tabs write 0
    // or 1 here, which recomposes the title, the labels and the cards.
    var selectedTab by remember { mutableStateOf(initialTab) }
    // One scroll state serves both tabs, so without the reset below, a user 900 px down the terms
    // would open the privacy text at that same offset, clamped to its length.
    val scrollState = rememberScrollState()
    // The screen is drawn over the one that opened it, so system back closes it as the arrow does.
    BackHandler(onBack = onBack)

    // Jump back to the top whenever the tab changes
    LaunchedEffect(selectedTab) { scrollState.scrollTo(0) }

    // The Scaffold measures the top and bottom bars and hands their space back as padding. The
    // body Column applies that padding, so the cards never slide under either bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Only index 0 reads as terms; any other index shows the privacy title, in
                        // line with the else branch that picks the cards.
                        Text(
                            text = if (selectedTab == 0) "Termos de Uso" else "Política de Privacidade",
                            color = stitchOnSurface,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The subtitle is a fixed literal and changes only when it is edited here.
                        Text(
                            text = "Ahorro Gestão Financeira • v2.0",
                            color = stitchOnSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    Icon(
                        Icons.Filled.Security,
                        contentDescription = null,
                        modifier = Modifier.padding(end = 16.dp),
                        tint = stitchPrimary,
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = stitchSurfaceContainerLowest,
                ),
            )
        },
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = stitchSurfaceContainerLowest,
                shadowElevation = 8.dp,
            ) {
                // padding comes before navigationBarsPadding, so the two add up: the button sits
                // above the system navigation bar inset plus 12 dp, rather than under the bar.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp)
                        .navigationBarsPadding(),
                ) {
                    // The button only calls onBack and records no acceptance of its own, so the
                    // confirmation in its label reaches the caller only as an ordinary close.
                    Button(
                        onClick = onBack,
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = stitchPrimary,
                            contentColor = stitchOnPrimary,
                        ),
                    ) { Text("Li e Entendi") }
                }
            }
        },
        containerColor = stitchSurface,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Tab bar
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = stitchSurfaceContainerLowest,
                shadowElevation = 0.dp,
            ) {
                // The tab bar sits outside the scrolling Column below, so it stays pinned while
                // the cards scroll. Tabs are declared in the order terms then privacy, so their
                // positions match the 0 and 1 checks used for the title and the cards.
                TabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = stitchSurfaceContainerLowest,
                    contentColor = stitchPrimary,
                    divider = { HorizontalDivider(color = stitchSurfaceContainerLow) },
                ) {
                    // Each tab writes its fixed index into selectedTab. Tapping the tab already
                    // shown writes the same value, so the LaunchedEffect key does not change and
                    // the scroll position is kept.
                    Tab(
                        selected = selectedTab == 0,
                        onClick = { selectedTab = 0 },
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                Icon(Icons.Filled.Description, null, Modifier.size(18.dp))
                                // The label weight repeats the selected check, so the active tab
                                // reads Bold and the other Medium.
                                Text("Termos de Uso", fontWeight = if (selectedTab == 0) FontWeight.Bold else FontWeight.Medium)
                            }
                        },
                    )
                    Tab(
                        selected = selectedTab == 1,
                        onClick = { selectedTab = 1 },
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                Icon(Icons.Filled.Shield, null, Modifier.size(18.dp))
                                Text("Privacidade (LGPD)", fontWeight = if (selectedTab == 1) FontWeight.Bold else FontWeight.Medium)
                            }
                        },
                    )
                }
            }

            // verticalScroll comes before padding, so the 16 dp inset is part of the scrolled
            // content and moves away with the first card instead of staying as a fixed margin.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(scrollState).padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Status banner
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = stitchSurfaceContainerLow,
                ) {
                    Row(
                        modifier = Modifier.padding(14.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The banner sits above the tab check, so the same text shows under both
                        // tabs.
                        Text(
                            text = "Seu contrato de uso do sistema estabelece direitos, deveres e limites de responsabilidade seguindo as leis vigentes do país. Sua privacidade é nossa prioridade.",
                            style = MaterialTheme.typography.bodySmall,
                            color = stitchOnSurfaceVariant,
                        )
                    }
                }

                // Only one of the two card lists is composed at a time. The other is dropped from
                // composition, so nothing from the hidden tab is laid out or kept.
                if (selectedTab == 0) {
                    // Numbers are passed as ready-made two-digit strings, so inserting or
                    // reordering a card means renumbering the cards after it by hand; each list
                    // runs from 01 to 06.
                    LegalSectionCard(
                        icon = Icons.Filled.AssignmentTurnedIn,
                        number = "01",
                        title = "Aceitação e Licença de Uso",
                        body = "Ao acessar ou utilizar o aplicativo Ahorro, você concorda expressamente com os presentes Termos de Uso. É concedida a você uma licença pessoal, não transferível, não exclusiva e revogável para a utilização do sistema em seus dispositivos Android pessoais para controle patrimonial e financeiro.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.AccountBalanceWallet,
                        number = "02",
                        title = "Gestão de Finanças e Lançamentos",
                        body = "O Ahorro é uma ferramenta de apoio gerencial pessoal. O usuário é o único e exclusivo responsável pela veracidade dos dados inseridos, reconciliações de extratos bancários, registros de cartões de crédito e planejamento orçamentário. O Ahorro não realiza transferências financeiras nem custodia valores monetários.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.SyncLock,
                        number = "03",
                        title = "Modo Offline e Sincronização",
                        body = "O aplicativo opera com persistência local avançada e sincronização em segundo plano. Os lançamentos realizados offline permanecem protegidos no dispositivo e são sincronizados automaticamente com o servidor assim que uma conexão segura for restabelecida.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.Fingerprint,
                        number = "04",
                        title = "Segurança de Acesso e Biometria",
                        body = "O usuário é responsável por manter o sigilo de sua senha mestra. Ao habilitar a autenticação por Impressão Digital ou Face ID, o usuário autoriza o desbloqueio local do app por meio do subsistema de segurança biométrica do próprio sistema operacional Android.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.Copyright,
                        number = "05",
                        title = "Propriedade Intelectual",
                        body = "A marca Ahorro, logotipos, interfaces visuais, códigos-fonte, algoritmos de cálculo e relatórios são de propriedade exclusiva do ecossistema Ahorro. É terminantemente vedada qualquer tentativa de engenharia reversa, cópia ou distribuição não autorizada.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.Update,
                        number = "06",
                        title = "Atualizações e Modificações",
                        body = "Estes termos podem ser atualizados periodicamente para refletir novas funcionalidades, regulamentações legais ou aprimoramentos de segurança. As novas versões entram em vigor a partir de sua publicação no aplicativo oficial.",
                    )
                } else {
                    // The privacy list restarts at 01 because each tab is numbered on its own.
                    LegalSectionCard(
                        icon = Icons.Filled.Security,
                        number = "01",
                        title = "Compromisso de Sigilo e LGPD",
                        body = "O Ahorro trata seus dados pessoais e financeiros em total conformidade com a Lei Geral de Proteção de Dados (Lei nº 13.709/2018). Declaramos categoricamente que seus dados NUNCA serão comercializados, alugados ou compartilhados com corretoras, instituições bancárias de crédito ou agências de publicidade.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.Key,
                        number = "02",
                        title = "Criptografia de Ponta a Ponta",
                        body = "Todos os canais de tráfego entre o app Android e a infraestrutura segura utilizam criptografia TLS 1.3 / SSL 256-bit. Informações confidenciais, incluindo senhas e tokens de autenticação, são armazenadas com funções de hash criptográficas irreversíveis.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.Fingerprint,
                        number = "03",
                        title = "Processamento Local de Biometria",
                        body = "O Ahorro não coleta nem armazena as características físicas de sua impressão digital ou Face ID. Toda autenticação biométrica ocorre no Trusted Execution Environment (TEE) ou chip de segurança do seu próprio aparelho Android, retornando apenas a confirmação matemática de autenticidade.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.Rule,
                        number = "04",
                        title = "Seus Direitos como Titular",
                        body = "Você possui o direito inalienável de solicitar a qualquer momento a visualização completa, a correção, a anonimização, a portabilidade ou a exclusão definitiva de sua conta e de todo o histórico financeiro acumulado diretamente no painel de configurações da sua conta.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.SdStorage,
                        number = "05",
                        title = "Armazenamento e Retenção",
                        body = "Os dados são mantidos pelo período em que sua conta permanecer ativa para viabilizar relatórios históricos e comparativos anuais. Ao solicitar o cancelamento, todos os registros operacionais são permanentemente eliminados da base de dados ativa.",
                    )
                    LegalSectionCard(
                        icon = Icons.Filled.SupportAgent,
                        number = "06",
                        title = "Canal de Encarregado de Dados (DPO)",
                        body = "Para dúvidas, solicitações relativas à LGPD ou envio de notificações de segurança, entre em contato através do painel de suporte do usuário ou pelo canal oficial de privacidade da plataforma.",
                    )
                }

                // After the last card the Column adds its 16 dp spacing, this 32 dp spacer and its
                // 16 dp bottom padding, so the last card can scroll 64 dp clear of the bottom edge
                // of the content area.
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Draws one section as a rounded card: a header row with an icon badge and the title at the start
 * and the section number at the end, then a thin divider, then the body text. It holds no state
 * and renders whatever strings it receives, so an empty title or number leaves that slot blank.
 */
@Composable
private fun LegalSectionCard(
    icon: ImageVector,
    number: String,
    title: String,
    body: String,
) {
    // A 1 dp shadow and the lowest container colour lift each card slightly off the surface colour
    // that the Scaffold sets as its background.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = stitchSurfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        // spacedBy(10.dp) puts equal 10 dp gaps between the header, the divider and the body.
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // SpaceBetween pushes the icon-and-title group to the start and the number to the end
            // of the full card width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // clip comes before background, so the tint fills the 8 dp rounded shape; in
                    // the other order the background would be drawn as a square. The tint is
                    // stitchPrimaryContainer at 12% alpha, and the 20 dp icon centred in the 36 dp
                    // box leaves 8 dp on each side.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(stitchPrimaryContainer.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(icon, contentDescription = null, Modifier.size(20.dp), tint = stitchPrimary)
                    }
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                        color = stitchOnSurface,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // The number uses stitchPrimary at 70% alpha, so it reads lighter than the bold
                // title beside it.
                Text(
                    text = number,
                    style = MaterialTheme.typography.labelMedium,
                    color = stitchPrimary.copy(alpha = 0.7f),
                    fontWeight = FontWeight.Bold,
                )
            }
            // The divider uses the same low container colour as the tab row divider, so the two
            // lines match.
            HorizontalDivider(thickness = 1.dp, color = stitchSurfaceContainerLow)
            // lineHeight 22.sp overrides the line height from bodyMedium, so long paragraphs keep
            // the same spacing whatever the typography theme sets.
            Text(
                text = body,
                style = MaterialTheme.typography.bodyMedium,
                color = stitchOnSurfaceVariant,
                lineHeight = 22.sp,
            )
        }
    }
}
